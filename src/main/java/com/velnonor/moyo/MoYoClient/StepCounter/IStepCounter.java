package com.velnonor.moyo.MoYoClient.StepCounter;

/**
 * Callbacks used by CStepCounter. Init completes only when the permission result is passed back
 * with the same request code.
 */
public interface IStepCounter {
    /***
     * 步数变化时候的回调函数，用于实时更新步数（例如改变控件内容）
     * @param steps 步数
     */
    void onStepCounterChanged(float steps);

    /***
     * 请求用户给予权限的函数
     * @param permission 要申请的权限
     * @param requestCode 其操作码
     */
    void checkPermission(String permission, int requestCode);

    /***
     * 初始化完成的回调函数
     * @param error 计步器状态
     */
    void onInitComplete(E_STEP_COUNTER_STATUS error);
}
