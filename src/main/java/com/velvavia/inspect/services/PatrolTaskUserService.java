/*
 * Manages which users hold which jobs inside a patrol task. Single edits save one assignment row
 * per selected user. Deletes set is_deleted to 1 for each id in a comma-separated list. Imports
 * read a spreadsheet, create or update the matching CoreUser records and add any assignments the
 * task does not yet have. The import does no writing itself: it hands a consumer to
 * CoreLogService.addProcess, which returns the process record whose id goes back to the caller,
 * and rows that fail validation are exported through UtilService.writeExcel.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.core.mapper.CoreConfigEnumMapper;
import com.velvavia.core.mapper.CoreJobMapper;
import com.velvavia.core.pojos.dao.CoreConfigEnum;
import com.velvavia.core.pojos.dao.CoreJob;
import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.pojos.dto.IdDTO;
import com.velvavia.core.service.CoreLogService;
import com.velvavia.core.util.ProcessImportConsumer;
import com.velvavia.inspect.config.mybatis.TQueryWrapper;
import com.velvavia.inspect.mapper.PatrolTaskUserMapper;
import com.velvavia.inspect.pojos.dao.CoreJobType;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.PatrolTaskUser;
import com.velvavia.inspect.pojos.dto.ImportTaskUserDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskUserByTypeDTO;
import com.velvavia.inspect.pojos.dto.PatrolTaskUserEditDTO;
import com.velvavia.inspect.pojos.dto.TaskUserDTO;
import com.velvavia.inspect.pojos.vo.PatrolTaskUserPageVo;
import com.velvavia.inspect.pojos.vo.UserTaskJobVo;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description 巡检任务用户表  服务实现类
 */
@Service
public class PatrolTaskUserService extends ServiceImpl<PatrolTaskUserMapper, PatrolTaskUser> {

    @Resource
    CoreLogService coreLogService;
    @Resource
    CoreJobTypeService coreJobTypeService;
    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;
    @Resource
    CoreJobMapper coreJobMapper;
    @Resource
    CoreUserService coreUserService;
    @Resource
    CoreModeRolesService coreModeRolesService;
    @Resource
    EncryptConfig encryptConfig;
    /**
     * Plain initial password read from the inspect.init-password property; the import passes it
     * through encryptConfig.passwdCreate to set the password of each user it creates.
     */
    @Value("${inspect.init-password}")
    String initPassword;



    public static void main(String[] args) {
      EncryptConfig encryptConfig = new EncryptConfig();
        String s = encryptConfig.passwdCreate("<password>", "");
        System.out.println(s);

    }



    /**
     * 任务用户管理的新增与编辑
     * @param dto
     */
    public void taskUserEdit(PatrolTaskUserEditDTO dto) {
        // Finds the job-type row for the job, keeping only the first match through the appended
        // raw "limit 1". If no live row exists the method returns without saving anything and
        // without raising an error.
        CoreJobType one = coreJobTypeService.getOne(new LambdaQueryWrapper<CoreJobType>()
                .eq(CoreJobType::getIsDeleted, 0)
                .eq(CoreJobType::getJobId, dto.getJobId())
                .last("limit 1"));

        if (ObjectUtil.isNotEmpty(one)) {

            // Each id in the DTO's user list yields one saveOrUpdate call, so selecting three
            // users creates three rows when the DTO carries no id.
            for (String userId : dto.getUserId()) {

                // Looks for another live row for this user, task and job. The row being edited,
                // when the DTO carries an id, is left out.
                PatrolTaskUser jobUser = getOne(new TQueryWrapper<PatrolTaskUser>()
                        .neNotEmpty("id", dto.getId())
                        .eq("is_deleted", 0)
                        .eq("user_id", userId)
                        .eq("task_id", dto.getTaskId())
                        .eq("job_id", dto.getJobId()));

                // validateNull throws with the given message when jobUser is not null, which stops
                // the loop at the first user who already holds this job in this task. getOne also
                // throws if more than one row matches.
                Validator.validateNull(jobUser,"该用户已配置该职位");
                // Neither lookup checks is_deleted, and a null result would make the setter calls
                // below throw NullPointerException.
                CoreUser user = coreUserService.getById(userId);
                CoreJob job = coreJobMapper.selectById(dto.getJobId());
                // The DTO's userId is a collection, so it is left out of the copy and replaced by
                // the single id of this iteration.
                PatrolTaskUser patrolTaskUser = BeanUtil.copyProperties(dto, PatrolTaskUser.class, "userId");
                patrolTaskUser.setUserId(userId);
                patrolTaskUser.setUserNo(user.getNo());
                patrolTaskUser.setUserName(user.getName());
                patrolTaskUser.setJobName(job.getName());
                // The job type's type value is used as a CoreConfigEnum id, and the enum's ext
                // becomes the row's type. If the enum row is missing, type keeps whatever was
                // copied from the DTO.
                CoreConfigEnum coreConfigEnum = coreConfigEnumMapper.selectById(one.getType());
                if (ObjectUtil.isNotEmpty(coreConfigEnum)) {
                    patrolTaskUser.setType(coreConfigEnum.getExt());
                }
                // With no id this inserts. With an id, MyBatis-Plus looks the row up and updates
                // it, or inserts it if absent.
                saveOrUpdate(patrolTaskUser);
            }

        }
    }

    /**
     * 任务用户管理的删除
     * @param dto
     */
    public void taskUserDel(IdDTO dto) {

        // "a,b" gives two separate UPDATE statements. An id with no matching row changes nothing
        // and raises no error.
        List<String> split = StrUtil.split(dto.getId(), ",");
        for (String taskUserId : split) {
            LambdaUpdateWrapper<PatrolTaskUser> patrolTaskUserLambdaUpdateWrapper = new LambdaUpdateWrapper<>();
            patrolTaskUserLambdaUpdateWrapper.eq(PatrolTaskUser::getId,taskUserId);
            patrolTaskUserLambdaUpdateWrapper.set(PatrolTaskUser::getIsDeleted,1);
            update(patrolTaskUserLambdaUpdateWrapper);
        }
    }

    /**
     * 任务用户管理分页查询
     * @param dto
     * @return
     */
    public Page<PatrolTaskUserPageVo> taskUserPage(PatrolTaskUserByTypeDTO dto) {
        // eqNotEmpty drops the type condition when the DTO's type is empty. The ptu and cu
        // prefixes are the table aliases used by the mapper's taskUserPage query.
        QueryWrapper<PatrolTaskUser> queryWrapper = new TQueryWrapper<PatrolTaskUser>()
                .eqNotEmpty("ptu.type", dto.getType())
                .eq("ptu.task_id", dto.getTaskId())
                .eq("ptu.is_deleted", 0);

        // Sorting by user_id keeps all jobs of one user next to each other across pages.
        queryWrapper.orderByAsc("ptu.user_id");
        dto.likeColumns(queryWrapper, "cu.name");

        return baseMapper.taskUserPage(dto.pageObj(), queryWrapper);
    }

    public String userImport(ImportTaskUserDTO dto) {
        // 加载所有用户
        List<CoreUser> userList = coreUserService.list(new QueryWrapper<CoreUser>().eq("is_deleted", 0));
        // Users are keyed by their no column. If two live users share a no, the later one in the
        // list wins.
        Map<Object, CoreUser> userByNo = CollUtil.fieldValueMap(userList, "no");

 //加载所有的任务用户
        List<PatrolTaskUser> taskUserList = this.list(new QueryWrapper<PatrolTaskUser>().eq("is_deleted",0).eq("task_id",dto.getTaskId()));


        //      加载所有的的职位用于检验验证
        CoreJobMapper coreJobMapper = SpringUtil.getBean(CoreJobMapper.class);
        List<CoreJob> coreJobs = coreJobMapper.selectList(new QueryWrapper<CoreJob>().eq("is_deleted", 0));
        // Maps each job name to its job, so the sheet's job-name column can be turned into a job
        // id and type.
        Map<String, CoreJob> jobByName = CollUtil.fieldValueMap(coreJobs, "name");

        //读取成功的列表和错误的列表
        List<TaskUserDTO> list = new ArrayList<>();
        // Reads the first sheet with cell values trimmed and two header rows, so data starts on
        // the third row. Every row is buffered in list before any validation.
        EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath(), TaskUserDTO.class, new ReadListener<TaskUserDTO>() {


            @Override
            public void invoke(TaskUserDTO data, AnalysisContext ctx) {
                list.add(data);

            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext ctx) {

            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();
        List<PatrolTaskUser> successList = new ArrayList<>();
        List<CoreUser> coreUserList = new ArrayList<>();

        List<TaskUserDTO> errorList = new ArrayList<>();


        // The consumer receives the parsed rows. Its return value is the number of new
        // assignments, and getFailFile supplies the download path for rejected rows.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入任务用户", list, new ProcessImportConsumer<TaskUserDTO>() {

            @Override
            public int accept(List<TaskUserDTO> list) {
                for (TaskUserDTO taskUserDTO : list) {
                    // checkData judges each row against the known job names and existing users.
                    // Rows it rejects go only to errorList and cause no writes.
                    if (taskUserDTO.checkData(taskUserDTO, jobByName, userList)){
                        // Sex is copied as text in the sheet but stored as a number: "女" becomes
                        // 0, "男" becomes 1, and anything else, including blank, becomes 2.
                        CoreUser coreUser = BeanUtil.copyProperties(taskUserDTO, CoreUser.class, "sex");
                        if (StrUtil.equals(taskUserDTO.getSex(), "女")){
                            coreUser.setSex(0);
                        } else if(StrUtil.equals(taskUserDTO.getSex(),"男")){
                            coreUser.setSex(1);
                        }else {
                            coreUser.setSex(2);
                        }
                        // A row whose no matches an existing user reuses that user's id, so the
                        // batch save below updates the user. Otherwise a new snowflake id and the
                        // hashed initial password are assigned, and the user is inserted.
                        CoreUser user = userByNo.get(taskUserDTO.getNo());
                        if (ObjectUtil.isNotNull(user)){
                            coreUser.setId(user.getId());
                        }else{
                            coreUser.setPasswd(encryptConfig.passwdCreate(initPassword,""));
                            coreUser.setId(IdUtil.getSnowflakeNextIdStr());
                        }
                        //判断是否在PatrolTaskUser表中有数据
                        boolean b = taskUserList.stream().anyMatch(obj -> StrUtil.equals(coreUser.getId(), obj.getUserId()) && StrUtil.equals(taskUserDTO.getJobName(), obj.getJobName()));
                        // Assumes checkData has confirmed the job name is in jobByName. A missing
                        // name would throw NullPointerException here.
                        String jobType = coreJobTypeService.getBaseMapper().getType(new QueryWrapper<CoreJobType>().eq("cce.is_deleted", 0).eq("cjt.job_id", jobByName.get(taskUserDTO.getJobName()).getId()));
                        if (!b){
                            //添加到巡查任务用户表中
                            PatrolTaskUser patrolTaskUser = new PatrolTaskUser();
                            patrolTaskUser.setTaskId(coreUser.getId());
                            patrolTaskUser.setUserNo(coreUser.getNo());
                            patrolTaskUser.setUserName(coreUser.getName());
                            patrolTaskUser.setTaskId(dto.getTaskId());
                            patrolTaskUser.setJobName(taskUserDTO.getJobName());
                            patrolTaskUser.setJobId(jobByName.get(taskUserDTO.getJobName()).getId());
                            patrolTaskUser.setType(jobType);
                            patrolTaskUser.setUserId(coreUser.getId());
                            successList.add(patrolTaskUser);

                        }
                        // The user is queued whether or not an assignment was added, so a row for
                        // an existing assignment still overwrites that user's fields from the
                        // sheet.
                        coreUserList.add(coreUser);
                    }else{
                        errorList.add(taskUserDTO);
                    }
                }
                // Assignments are written before users. The returned count covers only new
                // assignments, so a file of ten valid rows where four were already assigned
                // reports 6.
                saveBatch(successList);
                coreUserService.saveOrUpdateBatch(coreUserList);
                return successList.size();
            }

            @Override
            public String getFailFile() {
                // Returns null when no row failed. Otherwise it returns the HTTP path of the
                // generated workbook.
                return UtilService.writeExcel(errorList, "导出任务用户失败数据", TaskUserDTO.class);
            }
        });
        return coreLogProcess.getId();
    }

    public List<UserTaskJobVo> getCompanyJobByYear(String yearId, String userId) {
        // Lists this user's live assignments joined to the year selected by yearId. The py alias
        // comes from the mapper's getUserTaskJob query.
        return baseMapper.getUserTaskJob(new QueryWrapper<PatrolTaskUser>().eq("ptu.is_deleted",0).eq("ptu.user_id",userId).eq("py.id",yearId));

    }

    public CoreLogService getCoreLogService() {
        return coreLogService;
    }

    public CoreJobTypeService getCoreJobTypeService() {
        return coreJobTypeService;
    }

    public CoreConfigEnumMapper getCoreConfigEnumMapper() {
        return coreConfigEnumMapper;
    }

    public CoreJobMapper getCoreJobMapper() {
        return coreJobMapper;
    }

    public CoreUserService getCoreUserService() {
        return coreUserService;
    }

    public CoreModeRolesService getCoreModeRolesService() {
        return coreModeRolesService;
    }

    public EncryptConfig getEncryptConfig() {
        return encryptConfig;
    }
}
