package com.velnonor.moyo.MoYoClient.StepCounter;

/**
 * Only STARTED lets counter events update and report steps. PAUSED and STOPPED move the zero point
 * instead.
 */
public enum E_STEP_COUNTER_STATUS {
    NOT_INIT,               // 未初始化
    INIT,                   // 已经初始化
    NO_STEP_COUNTER_SENSOR, // 没有计步器传感器
    NOT_ALLOW_PERMISSION,   // 用户不允许计步
    STARTED,                // 已经开始
    PAUSED,                 // 不计步
    STOPPED,                // 停止计步并终止步数
}
