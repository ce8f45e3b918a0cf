/*
 * Carries one year and round, identified by id and name, with a status and task list; Lombok
 * generates accessors.
 */
package com.velvavia.inspect.pojos.vo;

import com.velvavia.inspect.pojos.bean.TaskBean;
import lombok.Data;
import lombok.ToString;

import java.util.List;

@Data
@ToString
public class TaskListVo {
    private String yearId;
    private String yearName;
    private String roundId;
    private String roundName;
    private Integer status;
    private List<TaskBean> taskList;
}
