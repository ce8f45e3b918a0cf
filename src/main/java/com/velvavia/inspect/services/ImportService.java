/*
 * Imports spreadsheet rows into the patrol data: companies, historical patrol results, users, task
 * problems and problem rectification progress. Each import reads the first sheet of an Excel file
 * into DTOs with EasyExcel, skipping the header rows. It then passes the rows to
 * coreLogService.addProcess with a consumer. The consumer's accept validates and converts the
 * rows, batch-saves the good ones, records a reason on each rejected row and returns the saved
 * count. Its getFailFile writes the rejected rows back out through UtilService. Each import
 * returns the id of the resulting CoreLogProcess.
 */
package com.velvavia.inspect.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.core.pojos.dao.CoreLogProcess;
import com.velvavia.core.service.CoreLogService;
import com.velvavia.core.util.ProcessImportConsumer;
import com.velvavia.inspect.mapper.PwRoundYearMapper;
import com.velvavia.inspect.pojos.dao.CoreUser;
import com.velvavia.inspect.pojos.dao.PatrolCompany;
import com.velvavia.inspect.pojos.dao.PatrolSteps;
import com.velvavia.inspect.pojos.dao.PatrolTask;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblem;
import com.velvavia.inspect.pojos.dao.PatrolTaskProblemProgress;
import com.velvavia.inspect.pojos.dao.PatrolTaskResult;
import com.velvavia.inspect.pojos.dao.PatrolTaskSteps;
import com.velvavia.inspect.pojos.dao.PwRoundYear;
import com.velvavia.inspect.pojos.dto.ImportCompanyDTO;
import com.velvavia.inspect.pojos.dto.ImportFileDTO;
import com.velvavia.inspect.pojos.dto.ImportPatrolDetailDTO;
import com.velvavia.inspect.pojos.dto.ImportPatrolFileDTO;
import com.velvavia.inspect.pojos.dto.ImportTaskProblemDTO;
import com.velvavia.inspect.pojos.dto.ImportTaskProblemProgressDTO;
import com.velvavia.inspect.pojos.dto.ImportUserDTO;
import com.velvavia.login.config.token.bean.TokenBean;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ImportService {
    @Resource
    PatrolCompanyService patrolCompanyService;
    @Resource
    CoreLogService coreLogService;
    @Resource
    PatrolTaskService patrolTaskService;
    @Resource
    PatrolTaskProblemService patrolTaskProblemService;
    @Resource
    PatrolTaskResultService patrolTaskResultService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    EncryptConfig encryptConfig;
    @Value("${inspect.init-password}")
    String initPassword;
    @Resource
    PatrolTaskProblemProgressService patrolTaskProblemProgressService;



    /**
     * Imports companies. A row is saved when its cleaned name matches no stored, non-deleted
     * company and no row accepted earlier in the same file.
     */
    public String importCompany(ImportFileDTO dto) {

        List<ImportCompanyDTO> list = new ArrayList<>();

        // doRead reads the whole sheet before returning, so list is complete when it is handed to
        // addProcess. headRowNumber(2) treats the first two rows as headers, and autoTrim trims
        // cell text.
        EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath(),
                ImportCompanyDTO.class,
                new ReadListener<ImportCompanyDTO>() {
                    @Override
                    public void invoke(ImportCompanyDTO data, AnalysisContext context) {
                        list.add(data);
                    }

                    @Override
                    public void doAfterAllAnalysed(AnalysisContext context) {
                    }
                }).autoTrim(true).headRowNumber(2).sheet().doRead();


        // These lists are filled inside accept and read again by getFailFile, so both callbacks
        // share them through the enclosing method.
        List<ImportCompanyDTO> successList = new ArrayList<>();
        List<ImportCompanyDTO> errorList = new ArrayList<>();

        List<PatrolCompany> companyList = patrolCompanyService.list(new QueryWrapper<PatrolCompany>().eq("is_deleted", 0));

        // Maps each stored company name to its entity, so a row can be checked against the
        // database without a query per row.
        Map<String, PatrolCompany> companyByName = CollUtil.fieldValueMap(companyList, "name");

        // The title, the parsed rows and the consumer go to addProcess. The caller gets back the
        // id of the process record, not the saved rows.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入学院单位", list, new ProcessImportConsumer<ImportCompanyDTO>() {
            @Override
            public int accept(List<ImportCompanyDTO> list) {
                //数据验证
                for (ImportCompanyDTO companyDTO : list) {
                    // Cleaning runs before the lookup, so a row reading "Art School" is compared
                    // as "ArtSchool".
                    removeSymbol(companyDTO);
                    PatrolCompany company = companyByName.get(companyDTO.getName());
                    // Given rows "A", "B", "A" and no stored "A" or "B", the first two are
                    // accepted and the third goes to errorList.
                    if (ObjectUtil.isNull(company) && successList.stream().noneMatch(obj -> StrUtil.equals(obj.getName(), companyDTO.getName()))) {
                        successList.add(companyDTO);
                        continue;
                    }
                    // A name already stored, or taken by an earlier row of the file, is refused.
                    companyDTO.setFail("有相同名称的被巡单位存在");
                    errorList.add(companyDTO);
                }
                // Properties are copied by matching names from the DTOs into new PatrolCompany
                // entities.
                List<PatrolCompany> success = BeanUtil.copyToList(successList, PatrolCompany.class);
                patrolCompanyService.saveBatch(success);
                return successList.size();
            }

            @Override
            public String getFailFile() {
                // The fail file is written even when errorList is empty.
                return UtilService.writeExcel(errorList, "导出失败学院数据", ImportCompanyDTO.class);
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Imports historical patrol results for the round year given by dto.getType(). Each valid row
     * creates a new PatrolTask, a PatrolTaskResult linked to it and a copy of the stage steps.
     */
    public String importPatrolDetail(ImportPatrolFileDTO dto) {

        // An unknown type id is refused before any row is read.
        PwRoundYear year = SpringUtil.getBean(PwRoundYearMapper.class).selectById(dto.getType());
        Validator.validateNotNull(year, "年份不存在");

        // Companies are matched by the exact company name in each row, with no cleaning step.
        List<PatrolCompany> companyList = patrolCompanyService.list(new QueryWrapper<PatrolCompany>().eq("is_deleted", 0));
        Map<String, PatrolCompany> companyByName = CollUtil.fieldValueMap(companyList, "name");


        List<ImportPatrolDetailDTO> list = new ArrayList<>();

        EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath(),
                ImportPatrolDetailDTO.class,
                new ReadListener<ImportPatrolDetailDTO>() {
                    @Override
                    public void invoke(ImportPatrolDetailDTO data, AnalysisContext context) {
                        list.add(data);
                    }

                    @Override
                    public void doAfterAllAnalysed(AnalysisContext context) {
                    }
                }).autoTrim(true).headRowNumber(2).sheet().doRead();

        List<PatrolTaskResult> successList = new ArrayList<>();
        List<ImportPatrolDetailDTO> errorList = new ArrayList<>();
        // Collects the tasks of accepted rows; syncSteps later receives the same list.
        List<PatrolTask> tasks = new ArrayList<>();

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入巡察历史数据", list, new ProcessImportConsumer<ImportPatrolDetailDTO>() {
            @Override
            public int accept(List<ImportPatrolDetailDTO> list) {
                for (ImportPatrolDetailDTO importPatrolDetailDTO : list) {
                    PatrolTask patrolTask = new PatrolTask();

                    // The id is assigned before validation, so a rejected row's task gets an id
                    // but is never added to tasks.
                    patrolTask.setId(IdUtil.getSnowflakeNextIdStr());
                    PatrolCompany company = companyByName.get(importPatrolDetailDTO.getCompanyName());
                    try {
                        Validator.validateNotNull(company, "不存在当前被巡单位");
                        patrolTask.setYearId(year.getId());
                        // New tasks are created with status 2, and they take their round, year and
                        // time range from the PwRoundYear loaded above.
                        patrolTask.setStatus(2);
                        patrolTask.setRoundId(year.getYearRoundId());
                        patrolTask.setCompanyId(company.getId());
                        patrolTask.setStartTime(year.getStartTime());
                        patrolTask.setEndTime(year.getEndTime());

                        tasks.add(patrolTask);
                        // The result row takes its values from the spreadsheet columns whose names
                        // match PatrolTaskResult properties.
                        PatrolTaskResult patrolTaskResult = BeanUtil.copyProperties(importPatrolDetailDTO, PatrolTaskResult.class);

                        // Sharing the generated id ties the result to the task saved in the same
                        // batch.
                        patrolTaskResult.setTaskId(patrolTask.getId());
                        successList.add(patrolTaskResult);
                    } catch (ValidateException e) {
                        importPatrolDetailDTO.setFail("不存在当前被巡单位");
                        errorList.add(importPatrolDetailDTO);
                    }
                }

                // Tasks are saved first, then their results, then the step copies that reference
                // the task ids.
                patrolTaskService.saveBatch(tasks);

                patrolTaskService.getPatrolTaskResultService().saveBatch(successList);

                syncSteps(tasks);

                return successList.size();
            }

            @Override
            public String getFailFile() {
                String failFilePath = "";
                // Returns an empty path when nothing failed, instead of writing an empty file.
                if (CollUtil.isNotEmpty(errorList)) {
                    failFilePath = UtilService.writeExcel(errorList, "导出失败学院数据", ImportPatrolDetailDTO.class);
                }
                return failFilePath;
            }
        });
        return coreLogProcess.getId();

    }

    /**
     * Normalises the string values of a bean in place. Null, empty and literal "null" values
     * become "". All newlines, carriage returns, tabs and spaces are removed from the rest, even
     * inside the text.
     */
    private void removeSymbol(Object bean) {
        // The false argument keeps null-valued properties in the JSON, so the empty check below
        // also sees them.
        JSONObject json = JSONUtil.parseObj(bean, false);
        for (Map.Entry<String, Object> entry : json) {
            if (ObjectUtil.isEmpty(entry.getValue()) || StrUtil.equals("null", String.valueOf(entry.getValue()))) {
                entry.setValue("");
                continue;
            }
            if (StrUtil.isNotEmpty(entry.getKey())) {
                // For example, " Fine Arts\n" becomes "FineArts".
                entry.setValue(StrUtil.trim(entry.getValue().toString().replaceAll("\n|\r|\t| ", "")));
            }
        }
        // Writes the cleaned values back into the same bean, so callers see the change without a
        // return value.
        BeanUtil.copyProperties(json, bean);
    }


    /**
     * Gives each task its own copy of the non-deleted stage steps from the stageList query.
     */
    public void syncSteps(List<PatrolTask> taskList) {
        for (PatrolTask patrolTask : taskList) {
            QueryWrapper<PatrolSteps> wrapper = new QueryWrapper<>();
            wrapper.eq("ps.is_deleted", 0);
            // The query runs again for each task so that each task gets fresh PatrolTaskSteps
            // objects. Reusing one list would overwrite the task id on objects already queued for
            // an earlier task. The "ps." prefix follows the table alias used by that mapper query.
            List<PatrolTaskSteps> list = patrolTaskService.getPatrolStageService().getBaseMapper().stageList(wrapper);
            for (PatrolTaskSteps steps : list) {
                steps.setTaskId(patrolTask.getId());
                // The copied steps are marked with type "steps" and status 2, matching the status
                // given to imported tasks.
                steps.setType("steps");
                steps.setStatus(2);

            }
            patrolTaskService.getPatrolTaskStepsService().saveBatch(list);
        }
    }

    /**
     * Imports users keyed by work number (getNo). A row is rejected when its number is empty,
     * repeats within the file, or already belongs to a stored, non-deleted user.
     */
    public String userImport(ImportFileDTO dto) {


        List<ImportUserDTO> list = new ArrayList<>();

        EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath(),
                ImportUserDTO.class,
                new ReadListener<ImportUserDTO>() {
                    @Override
                    public void invoke(ImportUserDTO data, AnalysisContext context) {
                        list.add(data);
                    }

                    @Override
                    public void doAfterAllAnalysed(AnalysisContext context) {
                    }
                }).autoTrim(true).headRowNumber(2).sheet().doRead();


        List<CoreUser> successList = new ArrayList<>();
        List<ImportUserDTO> errorList = new ArrayList<>();

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入人才库用户", list, new ProcessImportConsumer<ImportUserDTO>() {
            @Override
            public int accept(List<ImportUserDTO> list) {

                // Rows without a work number fail on their own before the rows are grouped by it.
                list.stream().filter(row -> StrUtil.isEmpty(row.getNo())).collect(Collectors.toList()).forEach(row -> {
                    errorList.add(row);
                    row.setFail("工号不能为空");
                    list.remove(row);
                });
                // Collectors.groupingBy throws on a null key, so the earlier pass that removes
                // rows with a null or empty number must run first.
                list.stream().collect(Collectors.groupingBy(ImportUserDTO::getNo)).forEach((no, group) -> {
                    // All rows that share a number are rejected, including the first. Three rows
                    // numbered "A1" all land in errorList with none saved.
                    if (group.size() > 1) {
                        group.forEach(duplicate -> {
                            errorList.add(duplicate);
                            duplicate.setFail("表格数据存在相同工号");
                            list.remove(duplicate);
                        });
                    }
                });

                // Only non-deleted users are loaded, so a number held only by a deleted user does
                // not block an import.
                List<CoreUser> users = coreUserService.list(new LambdaQueryWrapper<CoreUser>()
                        .eq(CoreUser::getIsDeleted, 0));
                Map<String, String> noAndName = new HashMap<>();
                //数据验证
                if (CollUtil.isNotEmpty(users)) {
                    // Maps work number to name. The map stays empty when there are no users, so
                    // the lookup below then finds nothing.
                    noAndName = CollUtil.fieldValueAsMap(users, "no", "name");
                }

                for (ImportUserDTO importUserDTO : list) {
                    if (noAndName.get(importUserDTO.getNo()) != null) {
                        errorList.add(importUserDTO);
                        importUserDTO.setFail("该工号已存在");
                        continue;
                    }
                    // sex is skipped in the copy because the row holds text and the entity holds a
                    // number set just below.
                    CoreUser coreUser = BeanUtil.copyProperties(importUserDTO, CoreUser.class, "sex");
                    // "女" maps to 0 and "男" to 1. Any other value, including an empty cell, maps
                    // to 2.
                    if (StrUtil.equals(importUserDTO.getSex(), "女")) {
                        coreUser.setSex(0);
                    } else if (StrUtil.equals(importUserDTO.getSex(), "男")) {
                        coreUser.setSex(1);
                    } else {
                        coreUser.setSex(2);
                    }
                    // Every imported user gets the configured initial password (inspect.init-password).
                    coreUser.setPasswd(encryptConfig.passwdCreate(initPassword, ""));
                    coreUser.setIsDeleted(0);
                    successList.add(coreUser);
                }
                // The batch save is skipped when no row passed.
                if (CollUtil.isNotEmpty(successList)) {
                    coreUserService.getBaseMapper().saveBatch(successList);
                }

                return successList.size();
            }

            @Override
            public String getFailFile() {
                return UtilService.writeExcel(errorList, "导出人才库用户失败数据", ImportUserDTO.class);
            }
        });
        return coreLogProcess.getId();
    }
    /**
     * 导入问题详情
     */
    public String importResultProblem(FileUploadPath file, String taskId) {
        // Loads the task's non-deleted result row and creates one if none exists. The new row is
        // saved at once so that updateById at the end has an id to update.
        PatrolTaskResult result = patrolTaskResultService.getOne(new QueryWrapper<PatrolTaskResult>()
                .eq("is_deleted", 0)
                .eq("task_id", taskId)
                .last("limit 1"));
        if (result == null) {
            result = new PatrolTaskResult();
            result.setTaskId(taskId);
            patrolTaskResultService.save(result);
        }


        // The stored problem with the highest count for this task decides the count given to this
        // import's rows.
        PatrolTaskProblem lastProblem = patrolTaskProblemService.getOne(new QueryWrapper<PatrolTaskProblem>()
                .eq("is_deleted", 0)
                .eq("task_id", taskId)
                .orderByDesc("count")
                .last("limit 1"));

        List<ImportTaskProblemDTO> list = new ArrayList<>();
        try {
            // This sheet has three header rows. A read failure is rethrown as an ApiException
            // carrying the parser's message, before any process is started.
            EasyExcel.read(file.getAbsolutePath(),
                    ImportTaskProblemDTO.class,
                    new ReadListener<ImportTaskProblemDTO>() {
                        @Override
                        public void invoke(ImportTaskProblemDTO data, AnalysisContext context) {
                            list.add(data);
                        }

                        @Override
                        public void doAfterAllAnalysed(AnalysisContext context) {
                        }
                    }).autoTrim(true).headRowNumber(3).sheet().doRead();
        } catch (Exception e) {
            throw new ApiException("excel解析出现异常！" + e.getMessage());
        }

        List<PatrolTaskProblem> successList = new ArrayList<>();
        List<ImportTaskProblemDTO> errorList = new ArrayList<>();

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入问题详情", list, new ProcessImportConsumer<ImportTaskProblemDTO>() {
            @Override
            public int accept(List<ImportTaskProblemDTO> list) {

                // All rows of one import share one count. With stored counts 0 and 1, the new rows
                // get 2; with no stored problems, they get 0.
                Integer problemCount = 0;
                if (ObjectUtil.isNotNull(lastProblem)) {
                    problemCount = lastProblem.getCount() + 1;
                }

                for (int i = 0; i < list.size(); i++) {
                    ImportTaskProblemDTO taskProblemDTO = list.get(i);

                    try {
                        // The parsed date is discarded; the call only decides whether the finish
                        // time text is accepted.
                        DateUtil.parseDate(taskProblemDTO.getFinishTime());
                    } catch (Exception e) {
                        taskProblemDTO.setFail("日期格式不正确");
                        errorList.add(taskProblemDTO);
                        continue;
                    }

                    if (StrUtil.isEmpty(taskProblemDTO.getFocusProblem())) {
                        taskProblemDTO.setFail("所属聚焦不能为空");
                        errorList.add(taskProblemDTO);
                        continue;
                    }

                    // status, method, number and type are excluded from the copy because they are
                    // set separately below.
                    PatrolTaskProblem problem = BeanUtil.copyProperties(taskProblemDTO, PatrolTaskProblem.class, "status", "method", "number", "type");

                    String method = taskProblemDTO.getMethod();

                    if (StrUtil.isNotEmpty(method)) {
                        // Multi-line measures become a JSON array string, so "a\nb" is stored as
                        // ["a","b"]. importProblemProgress later parses this array back.
                        problem.setMethod(JSONUtil.toJsonStr(method.split("\n")));
                    } else {
                        problem.setMethod("");
                    }


                    // A row that fails here is rejected even though its method was already
                    // converted, because the partly built problem is dropped.
                    if (!NumberUtil.isInteger(taskProblemDTO.getNumber())) {
                        taskProblemDTO.setFail("问题编号必须是数字");
                        errorList.add(taskProblemDTO);
                        continue;
                    }
                    problem.setNumber(Integer.valueOf(taskProblemDTO.getNumber()));
                    // The type text is parsed into the number that the result totals below group
                    // on.
                    problem.setType(NumberUtil.parseInt(taskProblemDTO.getType()));
                    // Each problem records the HTTP path of the uploaded file it came from.
                    problem.setPath(file.getHttpPath());
                    problem.setTaskId(taskId);
                    problem.setStatus(0);
                    problem.setExamineStatus(0);
                    problem.setCount(problemCount);
                    successList.add(problem);
                }
                patrolTaskProblemService.saveBatch(successList);
                return successList.size();
            }


            @Override
            public String getFailFile() {
                return UtilService.writeExcel(errorList, "导出失败数据", ImportTaskProblemDTO.class);
            }
        });
        // The result totals count the saved rows only; an empty type is saved as 0.
        Map<Integer, List<PatrolTaskProblem>> typeGroups = successList.stream().collect(Collectors.groupingBy(PatrolTaskProblem::getType));
        // The totals are computed from successList as it stands when addProcess returns, and
        // solved is set to 0.
        result.setFindProblemCount(successList.size());
        result.setSolvedProblemCount(0);
        // Rows are grouped by their type, so only the values 1 to 4 are counted; other values
        // still count toward the found total.
        result.setFirstCount(typeGroups.get(1) == null ? 0 : typeGroups.get(1).size());
        result.setSecondCount(typeGroups.get(2) == null ? 0 : typeGroups.get(2).size());
        result.setThirdCount(typeGroups.get(3) == null ? 0 : typeGroups.get(3).size());
        result.setFourthCount(typeGroups.get(4) == null ? 0 : typeGroups.get(4).size());
        // Writes the recomputed totals onto the result row loaded or created at the start.
        patrolTaskResultService.updateById(result);
        return coreLogProcess.getId();
    }

    /**
     * 导入问题整改进度
     */
    public String importProblemProgress
    (FileUploadPath file, String stepsId, String yearId, String taskId, TokenBean user) {

        // Imports rectification progress rows for problems of one task, step and year. The current
        // user is recorded as the author of each row.
        List<ImportTaskProblemProgressDTO> list = new ArrayList<>();
        try {
            EasyExcel.read(file.getAbsolutePath(),
                    ImportTaskProblemProgressDTO.class,
                    new ReadListener<ImportTaskProblemProgressDTO>() {
                        @Override
                        public void invoke(ImportTaskProblemProgressDTO data, AnalysisContext context) {
                            list.add(data);
                        }

                        @Override
                        public void doAfterAllAnalysed(AnalysisContext context) {
                        }
                    }).autoTrim(true).headRowNumber(3).sheet().doRead();
        } catch (Exception e) {
            throw new ApiException("excel解析出现异常！" + e.getMessage());
        }

        List<PatrolTaskProblemProgress> successList = new ArrayList<>();
        List<ImportTaskProblemProgressDTO> errorList = new ArrayList<>();

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入问题详情", list, new ProcessImportConsumer<ImportTaskProblemProgressDTO>() {
            @Override
            public int accept(List<ImportTaskProblemProgressDTO> list) {

                List<PatrolTaskProblem> taskProblemList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    ImportTaskProblemProgressDTO progressDTO = list.get(i);
                    try {
                        // Any exception in this block fails only the current row, and the row
                        // keeps the exception message as its error.
                        Validator.validateNotNull(progressDTO.getNumber(), "序号不能为空");

                        Validator.validateNotNull(progressDTO.getMethod(), "整改措施不能为空");
                        Validator.validateNotNull(progressDTO.getDescription(), "整改进度不能为空");
                        Validator.validateNotNull(progressDTO.getFinish(), "是否完成不能为空");
                        // The text type is replaced by its code before the copy below, so the
                        // progress entity receives the code.
                        progressDTO.setType(passType(progressDTO.getType()));

                        String number = progressDTO.getNumber();

                        // The sequence number must resolve to exactly one problem within the given
                        // task, step and year.
                        String problemId = getProblemId(taskId, number, stepsId, yearId);

                        PatrolTaskProblem problem = patrolTaskProblemService.getById(problemId);
                        String method = problem.getMethod();
                        // The stored method is the JSON array written by importResultProblem.
                        List<String> methodList = JSON.parseArray(method, String.class);
                        Validator.validateTrue(method != null, "整改措施不存在");
                        // The measure must equal one element, whose index becomes methodIndex below.
                        Validator.validateTrue(methodList.contains(progressDTO.getMethod()), "整改措施不匹配");


                        // Fields of the row are copied by matching names, and the ids, user and
                        // status are set afterwards.
                        PatrolTaskProblemProgress progress = BeanUtil.copyProperties(progressDTO, PatrolTaskProblemProgress.class);
                        progress.setProblemId(problemId);
                        progress.setUseId(user.getId());
                        progress.setUserName(user.getExtra());
                        // Only the exact answer "是" marks the progress as finished.
                        progress.setStatus(passStatus(progressDTO.getFinish()));
                        // If the stored measures are ["A","B"] and the row names "B", methodIndex
                        // is 1.
                        progress.setMethodIndex(methodList.indexOf(progressDTO.getMethod()));

                        successList.add(progress);
                        taskProblemList.add(problem);
                    } catch (Exception e) {
                        progressDTO.setErrorMsg(e.getMessage());
                        errorList.add(progressDTO);
                    }
                }

                // Status checks run after saveBatch, so they happen once the new progress rows are
                // stored. A problem named by two rows is checked twice.
                patrolTaskProblemProgressService.saveBatch(successList);

                taskProblemList.forEach(taskProblem -> patrolTaskProblemService.checkProblemStatus(taskProblem.getId()));


                return successList.size();
            }


            // Converts the finished column to 1 for "是" and to 0 for anything else.
            private Integer passStatus(String finish) {
                if (StrUtil.equals(finish, "是")) {
                    return 1;
                }
                return 0;
            }

            // Converts the reporting period text to a code. Empty and "实时" map to "1", "两月" to
            // "2", "半年" to "3" and "一年" to "4". Other text throws, and the loop records that as
            // the row's error.
            private String passType(String type) {

                if (StrUtil.isEmpty(type)) {
                    return "1";
                }

                if (StrUtil.equals(type, "实时")) {
                    return "1";
                }

                if (StrUtil.equals(type, "两月")) {
                    return "2";
                }

                if (StrUtil.equals(type, "半年")) {
                    return "3";
                }

                if (StrUtil.equals(type, "一年")) {
                    return "4";
                }


                throw new ApiException("提交类型错误");
            }


            // Zero or several matching problem ids both throw "序号错误", so an ambiguous number is
            // refused rather than guessed.
            private String getProblemId(String taskId, String number, String stepsId, String yearId) {
                List<String> problemIds = patrolTaskProblemProgressService.getBaseMapper().getProblemIdsByTaskIdAndNumberAndStepsId(taskId, number, stepsId, yearId);
                if (problemIds.size() == 1) {
                    return problemIds.get(0);
                }
                throw new ApiException("序号错误");
            }

            @Override
            public String getFailFile() {
                // Writes the rows collected in errorList, each with the error message recorded by
                // the loop.
                return UtilService.writeExcel(errorList, "导出失败数据", ImportTaskProblemProgressDTO.class);
            }
        });
        // Returns the id of the process record created by addProcess.
        return coreLogProcess.getId();
    }

}
