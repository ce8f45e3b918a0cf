-- 巡察管理服务的表结构。每张表：id 主键、is_deleted 软删除标记(0 有效，1 删除)、create_time 创建时间。
-- 列名为实体属性的下划线形式。实体中为文本的时间存为 varchar(32)，只有问题整改时限 finish_time 为 date。

-- ---------- 框架表 ----------

-- 岗位
CREATE TABLE IF NOT EXISTS core_job (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    name        varchar(255) NULL,
    `level`     int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 岗位-用户
CREATE TABLE IF NOT EXISTS core_job_user (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    user_id     varchar(64)  NULL,
    job_id      varchar(64)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 配置枚举：type 为枚举分类(job_type 岗位类型、remind_type 提醒类型)，ext 为附加值
CREATE TABLE IF NOT EXISTS core_config_enum (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    `type`      varchar(255) NULL,
    name        varchar(255) NULL,
    ext         varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 系统配置
CREATE TABLE IF NOT EXISTS core_config_system (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    config_key  varchar(255) NULL,
    config_val  text         NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 导入过程记录
CREATE TABLE IF NOT EXISTS core_log_process (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    title       varchar(255) NULL,
    total       int          NULL,
    success     int          NULL,
    fail_file   varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- ---------- 用户、角色、菜单 ----------

-- 用户
CREATE TABLE IF NOT EXISTS core_user (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    `no`        varchar(255) NULL,
    name        varchar(255) NULL,
    passwd      varchar(255) NULL,
    sex         int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 用户-单位-岗位
CREATE TABLE IF NOT EXISTS core_user_company (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    user_id     varchar(64)  NULL,
    company_id  varchar(64)  NULL,
    job_id      varchar(64)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 岗位类型：type 为 core_config_enum(job_type) 的 id
CREATE TABLE IF NOT EXISTS core_job_type (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    job_id      varchar(64)  NULL,
    `type`      varchar(64)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 功能菜单
CREATE TABLE IF NOT EXISTS core_mode_menu (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    name        varchar(255) NULL,
    path        varchar(255) NULL,
    sort        int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 角色
CREATE TABLE IF NOT EXISTS core_mode_roles (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    name        varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 角色-菜单
CREATE TABLE IF NOT EXISTS core_roles_menu (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    roles_id    varchar(64)  NULL,
    menu_id     varchar(64)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 角色-用户
CREATE TABLE IF NOT EXISTS core_roles_user (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    roles_id    varchar(64)  NULL,
    user_id     varchar(64)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- ---------- 被巡单位、轮次、年度 ----------

-- 被巡单位
CREATE TABLE IF NOT EXISTS patrol_company (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    name        varchar(255) NULL,
    simple_name varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察轮次
CREATE TABLE IF NOT EXISTS pw_round (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    name        varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察年度(属于一个轮次)
CREATE TABLE IF NOT EXISTS pw_round_year (
    id            varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted    int          DEFAULT 0,
    create_time   datetime     DEFAULT CURRENT_TIMESTAMP,
    name          varchar(255) NULL,
    year_round_id varchar(64)  NULL,
    start_time    varchar(32)  NULL,
    end_time      varchar(32)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- ---------- 巡察流程配置：环节 > 流程 > 步骤 ----------

-- 巡察环节
CREATE TABLE IF NOT EXISTS patrol_stage (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    name        varchar(255) NULL,
    remark      text         NULL,
    sort        int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察流程
CREATE TABLE IF NOT EXISTS patrol_process (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    stage_id    varchar(64)  NULL,
    name        varchar(255) NULL,
    remark      text         NULL,
    sort        int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察步骤：type 为步骤种类(0 只通知第一个任务，3 整改报告)
CREATE TABLE IF NOT EXISTS patrol_steps (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    process_id  varchar(64)  NULL,
    name        varchar(255) NULL,
    remark      text         NULL,
    sort        int          NULL,
    `type`      int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 步骤模板文件
CREATE TABLE IF NOT EXISTS patrol_steps_template (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    steps_id    varchar(64)  NULL,
    name        varchar(255) NULL,
    path        varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 步骤权限：type 为 upload/view/check/audit/audit2/distributed/end，job_type_id 为 core_config_enum(job_type) 的 id
CREATE TABLE IF NOT EXISTS patrol_steps_user (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    steps_id    varchar(64)  NULL,
    job_id      varchar(64)  NULL,
    job_type_id varchar(64)  NULL,
    `type`      varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 步骤提醒配置：type 为 core_config_enum(remind_type) 的 id，time_type 0 自然日 1 工作日 其他 自然月
CREATE TABLE IF NOT EXISTS patrol_steps_warn (
    id           varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted   int          DEFAULT 0,
    create_time  datetime     DEFAULT CURRENT_TIMESTAMP,
    steps_id     varchar(64)  NULL,
    `type`       int          NULL,
    trigger_days int          NULL,
    job_id       varchar(64)  NULL,
    time_type    int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察明细
CREATE TABLE IF NOT EXISTS patrol_detail (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    task_id     varchar(64)  NULL,
    steps_id    varchar(64)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察进度
CREATE TABLE IF NOT EXISTS patrol_schedule (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    user_id     varchar(64)  NULL,
    task_id     varchar(64)  NULL,
    year_id     varchar(64)  NULL,
    stage_id    varchar(64)  NULL,
    process_id  varchar(64)  NULL,
    steps_id    varchar(64)  NULL,
    `type`      varchar(255) NULL,
    remark      text         NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- ---------- 巡察任务 ----------

-- 巡察任务(一个年度中的一个被巡单位)：status 0 未开始 1 进行中 2 已结束
CREATE TABLE IF NOT EXISTS patrol_task (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    year_id     varchar(64)  NULL,
    round_id    varchar(64)  NULL,
    company_id  varchar(64)  NULL,
    `status`    int          DEFAULT 0,
    start_time  varchar(32)  NULL,
    end_time    varchar(32)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察任务用户：type 为 leader/patrolling/patrol/patrolled；status 无处写入，默认 1(有效)，每日提醒读 status = 1
CREATE TABLE IF NOT EXISTS patrol_task_user (
    id          varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted  int          DEFAULT 0,
    create_time datetime     DEFAULT CURRENT_TIMESTAMP,
    task_id     varchar(64)  NULL,
    user_id     varchar(64)  NULL,
    user_no     varchar(255) NULL,
    user_name   varchar(255) NULL,
    job_id      varchar(64)  NULL,
    job_name    varchar(255) NULL,
    `type`      varchar(255) NULL,
    `status`    int          DEFAULT 1
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 巡察结果
CREATE TABLE IF NOT EXISTS patrol_task_result (
    id                   varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted           int          DEFAULT 0,
    create_time          datetime     DEFAULT CURRENT_TIMESTAMP,
    task_id              varchar(64)  NULL,
    find_problem_count   int          NULL,
    solved_problem_count int          NULL,
    report_leader        text         NULL,
    report_political     text         NULL,
    feedback             text         NULL,
    rectification_plan   text         NULL,
    rectification_report text         NULL,
    lookback_book        text         NULL,
    problem_cancel       text         NULL,
    mobilize_time        varchar(255) NULL,
    mobilize_leader      varchar(255) NULL,
    patrol_member        text         NULL,
    committee_time       varchar(255) NULL,
    feed_back_time       varchar(255) NULL,
    feed_back_leader     varchar(255) NULL,
    first_count          int          NULL,
    second_count         int          NULL,
    third_count          int          NULL,
    fourth_count         int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 任务步骤(复制自环节、流程、步骤)：type 恒为 steps，steps_type 为步骤种类，status 0 未开始 1 进行中 2 已结束
CREATE TABLE IF NOT EXISTS patrol_task_steps (
    id             varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted     int          DEFAULT 0,
    create_time    datetime     DEFAULT CURRENT_TIMESTAMP,
    task_id        varchar(64)  NULL,
    stage_id       varchar(64)  NULL,
    stage_name     varchar(255) NULL,
    stage_remark   text         NULL,
    stage_sort     int          NULL,
    process_id     varchar(64)  NULL,
    process_name   varchar(255) NULL,
    process_remark text         NULL,
    process_sort   int          NULL,
    steps_id       varchar(64)  NULL,
    sort           int          NULL,
    steps_name     varchar(255) NULL,
    `type`         varchar(255) NULL,
    template_json  text         NULL,
    auth_json      text         NULL,
    `file`         text         NULL,
    is_view        int          NULL,
    `status`       int          DEFAULT 0,
    steps_remark   text         NULL,
    advice         text         NULL,
    end_remark     text         NULL,
    examine_file   text         NULL,
    steps_type     int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 任务步骤文件
CREATE TABLE IF NOT EXISTS patrol_task_steps_file (
    id               varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted       int          DEFAULT 0,
    create_time      datetime     DEFAULT CURRENT_TIMESTAMP,
    task_steps_id    varchar(64)  NULL,
    file_name        varchar(255) NULL,
    file_path        varchar(255) NULL,
    upload_user_id   varchar(64)  NULL,
    upload_user_name varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 步骤文件审阅：file_id 为 patrol_task_steps_file 的 id，examine_status 为 success/fail
CREATE TABLE IF NOT EXISTS patrol_file_examine (
    id             varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted     int          DEFAULT 0,
    create_time    datetime     DEFAULT CURRENT_TIMESTAMP,
    file_id        varchar(64)  NULL,
    examiner_id    varchar(64)  NULL,
    examiner_name  varchar(255) NULL,
    examine_status varchar(255) NULL,
    advice         text         NULL,
    advice_file    varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 任务步骤审核：type 为 audit2(会签)，is_now 1 为当前
CREATE TABLE IF NOT EXISTS patrol_task_examine (
    id            varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted    int          DEFAULT 0,
    create_time   datetime     DEFAULT CURRENT_TIMESTAMP,
    task_steps_id varchar(64)  NULL,
    user_id       varchar(64)  NULL,
    `type`        varchar(255) NULL,
    is_now        int          NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 任务步骤提醒：steps_warn_id 为 patrol_steps_warn 的 id，start_time/end_time 为 yyyy-MM-dd
CREATE TABLE IF NOT EXISTS patrol_task_warn (
    id            varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted    int          DEFAULT 0,
    create_time   datetime     DEFAULT CURRENT_TIMESTAMP,
    task_id       varchar(64)  NULL,
    task_steps_id varchar(64)  NULL,
    steps_warn_id varchar(64)  NULL,
    start_time    varchar(32)  NULL,
    end_time      varchar(32)  NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- ---------- 问题与整改 ----------

-- 巡察问题：count 为导入批次，method 为整改措施 JSON 数组，status 0 未结案 1 已结案，examine_status 0 未审核
-- finish_time 为日期：与 yyyy-MM-dd 文本和时间参数都按日期比较，读出为 yyyy-MM-dd
CREATE TABLE IF NOT EXISTS patrol_task_problem (
    id                  varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted          int          DEFAULT 0,
    create_time         datetime     DEFAULT CURRENT_TIMESTAMP,
    task_id             varchar(64)  NULL,
    `number`            int          NULL,
    `type`              int          NULL,
    focus_problem       varchar(255) NULL,
    content             text         NULL,
    method              text         NULL,
    finish_time         date         NULL,
    path                varchar(255) NULL,
    `count`             int          DEFAULT 0,
    `status`            int          DEFAULT 0,
    examine_status      int          DEFAULT 0,
    un_pass_reason      text         NULL,
    finish_apply_status varchar(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 问题整改进度：type 1 实时 2 两月 3 半年 4 一年，status 是否完成，use_id 为提交用户 id
CREATE TABLE IF NOT EXISTS patrol_task_problem_progress (
    id             varchar(64)  NOT NULL PRIMARY KEY,
    is_deleted     int          DEFAULT 0,
    create_time    datetime     DEFAULT CURRENT_TIMESTAMP,
    problem_id     varchar(64)  NULL,
    description    text         NULL,
    method         text         NULL,
    method_index   int          NULL,
    `type`         varchar(255) NULL,
    `status`       int          NULL,
    use_id         varchar(64)  NULL,
    user_name      varchar(255) NULL,
    examine_status int          DEFAULT 0,
    examine_reason text         NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
