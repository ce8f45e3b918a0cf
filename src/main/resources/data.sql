-- 初始数据：只含代码按 id 或取值引用的行，重复执行不覆盖已有数据。

-- 角色：'1' 巡察人员(新建任务时作为巡察组成员 patrolling)，'3' 领导(新建任务时作为 leader)
INSERT IGNORE INTO core_mode_roles (id, name) VALUES
    ('1', '巡察人员'),
    ('3', '领导');

-- 岗位类型(job_type)：ext 为巡察任务用户的类型 patrol_task_user.type
INSERT IGNORE INTO core_config_enum (id, `type`, name, ext) VALUES
    ('1', 'job_type', '巡察组', 'patrolling'),
    ('2', 'job_type', '巡察办', 'patrol'),
    ('3', 'job_type', '被巡察单位', 'patrolled'),
    ('4', 'job_type', '领导', 'leader');

-- 提醒类型(remind_type)：id 存入 patrol_steps_warn.type(整数)，ext 为截止日计算方式 time_type(0 自然日，1 工作日，2 自然月)
INSERT IGNORE INTO core_config_enum (id, `type`, name, ext) VALUES
    ('11', 'remind_type', '按自然日提醒', '0'),
    ('12', 'remind_type', '按工作日提醒', '1'),
    ('13', 'remind_type', '按自然月提醒', '2');

-- 管理员：工号 900003(用户列表和统计不含此账号)，初始密码 Ts.123456 的 BCrypt 值
INSERT IGNORE INTO core_user (id, `no`, name, passwd) VALUES
    ('1', '900003', '管理员', '$2a$10$rICiMlrMHsTKZ3AlkjqEr.KsrFzPD9IQigp2J3WdLglRLMkx6d6kC');

-- 节假日接口地址：指向本机的节假日替身服务
INSERT IGNORE INTO core_config_system (id, config_key, config_val) VALUES
    ('1', 'system_sync_holiday_url', 'http://127.0.0.1:18090/holiday/year');
