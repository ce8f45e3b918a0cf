package com.velvavia.inspect.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * <p>
 * 角色关联用户DTO
 * </p>
 */
@Data
public class UserDTO {

    /**
     * 用户id列表
     */
    @NotEmpty(message = "请选择用户")
    private List<String> userIds;
}
