/*
 * Shared string constants for the inspection code: plain database column names, column names
 * qualified by a table alias such as ptu or cru, a "limit 1" SQL fragment, and lowercase keywords
 * for stages, results and notices. Every member is public static final, so each is a compile-time
 * constant read through the class name without an instance.
 */
package com.velvavia.inspect.pojos.bean;

import lombok.Data;

/**
 * 常量
 *
 */
@Data
public class Constants {

    //项目
    public static final String PROJECT = "project";
    //id
    public static final String ID = "id";
    //类型
    public static final String TYPE = "type";
    //限制
    public static final String LIMIT = "limit 1";

    /**
     * Unqualified column name; CRU_CREATE_TIME below is the alias-qualified form, which keeps the
     * column unambiguous when several tables having it appear in one query.
     */
    public static final String CREATE_TIME = "create_time";

    public static final String PARENT_ID = "parent_id";
    //排序
    public static final String SORT = "sort";
    //阶段管理ID
    public static final String STAGE_ID = "stage_id";

    /**
     * Entries from here to CUC_COMPANY_ID carry an alias prefix (ptu, pyr, pt, cru, cuc, cju, ps)
     * and only resolve in SQL where a table was given that exact alias.
     */
    public static final String PTU_TYPE = "ptu.type";

    /**
     * The same is_deleted column appears under several aliases because each prefix addresses a
     * different table.
     */
    public static final String PTU_IS_DELETED = "ptu.is_deleted";
    public static final String PYR_IS_DELETED="pyr.is_deleted";
    public static final String PT_IS_DELETED="pt.is_deleted";

    public static final String PTU_TASK_ID = "ptu.task_id";
    public static final String CRU_ROLES_ID = "cru.roles_id";
    public static final String CRU_USER_ID = "cru.user_id";
    public static final String CRU_IS_DELETED = "cru.is_deleted";
    public static final String CUC_IS_DELETED = "cuc.is_deleted";
    public static final String CUC_USER_ID = "cuc.user_id";
    public static final String CJU_IS_DELETED = "cju.is_deleted";
    public static final String PS_IS_DELETED = "ps.is_deleted";
    public static final String CRU_CREATE_TIME = "cru.create_time";
    public static final String CUC_COMPANY_ID = "cuc.company_id";


    public static final String PROCESS_ID = "process_id";


    //任务阶段过程ID

    public static final String TASK_STEPS_ID = "task_steps_id";
    //巡检年度轮次
    public static final String YEAR_ID = "year_id";

    //当前任务
    public static final String IS_NOW = "is_now";


    public static final String NO = "no";

    public static final String ROLES_ID = "roles_id";

    //名称
    public static final String NAME = "name";

    /**
     * Holds the column name only; status values such as SUCCESS or FAIL are separate constants
     * further down.
     */
    public static final String STATUS = "status";
    //阶段排序ID

    public static final String STAGE_SORT = "stage_sort";

    public static final String PROCESS_SORT = "process_sort";

    public static final String END_TIME = "end_time";


    //文件
    public static final String FILE = "file";
    //返回结果
    public static final String RESULT_ID = "result_id";
    //数量
    public static final String COUNT = "count";

    //关联ID
    public static final String JOB_ID = "job_id";

    //步骤ID
    public static final String STEPS_ID = "steps_id";

    //任务ID
    public static final String TASK_ID = "task_id";
    //企业ID
    public static final String COMPANY_ID = "company_id";


    //轮次ID
    public static final String YEAR_ROUND_ID = "year_round_id";


    public static final String PATH = "path";

    public static final String PWD = "CHANGE_ME_PASSWORD";

    public static final String WEB = "web";

    /**
     * 阶段名称
     */
    public static final String UPLOAD = "upload";

    /**
     * Stage and result keywords below are lowercase text matched exactly, so editing one changes
     * which stored values it matches.
     */
    public static final String VIEW = "view";

    public static final String AUDIT = "audit";

    public static final String AUDIT2 = "audit2";

    public static final String END = "end";

    public static final String CHECK = "check";

    public static final String SUCCESS = "success";

    public static final String FAIL = "fail";

    public static final String STEPS = "steps";

    public static final String ADVICE = "advice";        //意见反馈

    public static final String EXAMINE_FILE = "examine_file";

    public static final String REMIND = "remind";

    public static final String WARN = "warn";

    public static final String JOB_TYPE_ID = "job_type_id";

    /**
     * Unqualified forms of columns that also appear with alias prefixes above; they are
     * unambiguous only when a single table having that column is in scope.
     */
    public static final String IS_DELETED = "is_deleted";
    public static final String PROJECT_ID = "project_id";
    public static final String USER_ID = "user_id";

}
