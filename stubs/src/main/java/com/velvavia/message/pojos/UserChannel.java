package com.velvavia.message.pojos;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 框架替身：代替框架的消息接收人与渠道
 */
@Data
@AllArgsConstructor
public class UserChannel {

    /** 用户ID */
    private String userId;

    /** 消息渠道 */
    private String channel;
}
