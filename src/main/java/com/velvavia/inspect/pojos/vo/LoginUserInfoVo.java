/*
 * Adds a jump value to CoreUser; equality skips inherited fields, so instances compare only by
 * jump.
 */
package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.dao.CoreUser;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class LoginUserInfoVo extends CoreUser {

    private Integer jump;

}
