/*
 * Lombok data holder grouping a round's name and id with yearly problem counts.
 */
package com.velvavia.inspect.pojos.vo.screen;

import java.util.List;

import lombok.Data;

@Data
public class RoundYearProblemVo {

    private String roundName;
    private String roundId;
    private List<YearProblemCountVo> list;

}
