package com.velvavia.inspect.pojos.vo;

import lombok.Data;

/**
 * 当前用户角色关联菜单 Vo
 */
@Data
public class CoreMenuRolesListVo {
    /**角色菜单关联id*/
    private String id;
    /**角色id*/
    private String rolesId;
    /**菜单id*/
    private String menuId;
    /**菜单名称*/
    private String menuName;
    /**菜单路径*/
    private String path;
    /**排序*/
    private Integer sort;
}
