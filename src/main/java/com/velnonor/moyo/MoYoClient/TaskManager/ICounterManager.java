/*
 * Callback receiving a counter's name, limit, and its old and new values.
 */
package com.velnonor.moyo.MoYoClient.TaskManager;

// 计数器管理
public interface ICounterManager
{
    public void onCounterValueChanged(String counterName, Long limit, Long oldValue, Long newValue);
}
