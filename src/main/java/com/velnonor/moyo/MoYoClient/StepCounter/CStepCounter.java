/*
 * Turns the platform step counter and step detector sensors into a running step total that can be
 * started, paused, resumed and stopped, and reports it through an IStepCounter callback. Calls
 * must come in order: init() asks the host for activity-recognition permission, and the host
 * forwards the answer to onRequestPermissionsResult(). That method registers the sensor listeners
 * and reports the resulting status, and only after it can start(delay) succeed. Counter events
 * yield the current count minus a baseline plus steps carried over from a pause, at most once per
 * delay.
 */
package com.velnonor.moyo.MoYoClient.StepCounter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

public class CStepCounter {
    /**
     * The same code goes to the host when permission is requested and is matched when the result
     * comes back; results with any other code are ignored.
     */
    private final int REQUEST_PERMISSION_ACTIVITY_RECOGNITION_CODE = 90010;

    public final String MODULE_NAME = this.getClass().getSimpleName();

    private Activity __Activity;
    private SensorManager __SensorManager;
    private SensorEventListener __StepCounterSensorEventListener;
    private SensorEventListener __StepDetectorSensorEventListener;

    private E_STEP_COUNTER_STATUS __StepCounterStatus;

    /**
     * Time in milliseconds of the last reported update; start() and resume() reset it, so the
     * first report comes only after a full delay.
     */
    private Long __LastUpdate = 0L;
    private Integer __Delay;   // 后台刷新间隔
    /**
     * __Steps is the total last reported, __InitSteps the counter value taken as zero, and
     * __StepDelta the total carried over from before a pause.
     */
    private Float __Steps = 0F;
    private Float __InitSteps = 0F;
    private Float __StepDelta = 0F;

    private Sensor __StepCounter;  // 自上一次复位后的计步数
    private Sensor __StepDetector; // 每一步都返回 1.0
    private Integer __StepDetectorNumber = 0; // 步数

    private IStepCounter __IStepCounter = null;

    /**
     * Computed once at construction; start(), pause(), resume() and stop() all return
     * ERROR_NO_STEP_COUNTER when it is false.
     */
    private Boolean __HasStepCounter;

    public CStepCounter(Activity activity, IStepCounter iStepCounter) {
        __StepCounterStatus = E_STEP_COUNTER_STATUS.NOT_INIT;

        __Activity = activity;
        __IStepCounter = iStepCounter;
        __Steps = __StepDelta;

        // Must follow the assignment of __Activity, which hasStepCounter() reads.
        __HasStepCounter = hasStepCounter();
    }

    /**
     * Only asks for permission. Nothing is registered and the status stays NOT_INIT until the host
     * calls onRequestPermissionsResult() with the matching code, and with no callback object no
     * request is made at all.
     */
    public void init() {
        checkPermission();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults array counts as denied.
        if (requestCode == REQUEST_PERMISSION_ACTIVITY_RECOGNITION_CODE) {
            // check permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 准许运行计步程序，有计步传感器才注册监听。
                if (__HasStepCounter) {
                    // 注册
                    __SensorManager = (SensorManager) __Activity.getSystemService(Context.SENSOR_SERVICE);
                    // Both listeners built below forward to processSensorChangedEvent(), which
                    // tells the sensors apart by type, and both are registered at the fastest
                    // rate; registerListener() later re-registers these same objects.
                    __StepCounter = __SensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    if (__StepCounter != null) {
                        __StepCounterSensorEventListener = new SensorEventListener() {
                            @Override
                            public void onSensorChanged(SensorEvent sensorEvent) {
                                processSensorChangedEvent(sensorEvent);
                            }

                            @Override
                            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                            }
                        };

                        __SensorManager.
                                registerListener(__StepCounterSensorEventListener,
                                        __StepCounter, SensorManager.SENSOR_DELAY_FASTEST);

                        Log.d(MODULE_NAME, "Step counter init.");
                    }

                    __StepDetector = __SensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
                    if (__StepDetector != null) {
                        __StepDetectorSensorEventListener = new SensorEventListener() {
                            @Override
                            public void onSensorChanged(SensorEvent sensorEvent) {
                                processSensorChangedEvent(sensorEvent);
                            }

                            @Override
                            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                            }
                        };

                        __SensorManager.
                                registerListener(__StepDetectorSensorEventListener,
                                        __StepDetector, SensorManager.SENSOR_DELAY_FASTEST);
                        Log.d(MODULE_NAME, "Step detector init.");
                    }

                    // Reported as INIT even if getDefaultSensor() returned neither sensor, since
                    // only the feature flags were checked.
                    __StepCounterStatus = E_STEP_COUNTER_STATUS.INIT;
                } else {
                    __StepCounterStatus = E_STEP_COUNTER_STATUS.NO_STEP_COUNTER_SENSOR;
                    Log.d(MODULE_NAME, "No step counter sensor.");
                }
            } else {
                __StepCounterStatus = E_STEP_COUNTER_STATUS.NOT_ALLOW_PERMISSION;
                Log.d(MODULE_NAME, "Owner not allow run step counter.");
            }

            if (__IStepCounter != null) {
                __IStepCounter.onInitComplete(__StepCounterStatus);
            }
        }
    }

    private void checkPermission() {
        if (__IStepCounter != null) {
            __IStepCounter.checkPermission(Manifest.permission.ACTIVITY_RECOGNITION,
                    REQUEST_PERMISSION_ACTIVITY_RECOGNITION_CODE);
        }
    }

    /**
     * Needs API level 19 or later and both the step counter and step detector features; a device
     * declaring only the counter gives false.
     */
    private boolean hasStepCounter() {
        PackageManager packageManager = __Activity.getPackageManager();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
    }

    // 开始计步
    public E_ERROR_CODE start(int delay) {
        if (!__HasStepCounter) {
            Log.e(MODULE_NAME, "No step counter.");
            return E_ERROR_CODE.ERROR_NO_STEP_COUNTER;
        }

        // A second call is harmless. INIT, PAUSED and STOPPED all fall through, so starting from
        // PAUSED keeps the carried-over steps, while starting from STOPPED counts from zero.
        if (__StepCounterStatus == E_STEP_COUNTER_STATUS.STARTED) {
            Log.e(MODULE_NAME, "Step counter already started.");
            return E_ERROR_CODE.OK;
        } else if (__StepCounterStatus == E_STEP_COUNTER_STATUS.NOT_INIT) {
            Log.e(MODULE_NAME, "Step counter not init.");
            return E_ERROR_CODE.ERROR_STEP_COUNTER_NOT_INIT;
        }

        // Still null after a denied permission (status NOT_ALLOW_PERMISSION), so that case ends
        // here.
        if (__SensorManager == null) {
            Log.e(MODULE_NAME, "Step counter not init.");
            return E_ERROR_CODE.ERROR_STEP_COUNTER_NOT_INIT;
        }

        // The STARTED branch of processSensorChangedEvent() unboxes this value; both ways into
        // STARTED either set it or require it first.
        __Delay = delay;
        __StepCounterStatus = E_STEP_COUNTER_STATUS.STARTED;
        __LastUpdate = System.currentTimeMillis();

        Log.d(MODULE_NAME, "Start step counter failed, no step counter.");

        return E_ERROR_CODE.OK;
    }

    public E_STEP_COUNTER_STATUS getStepCounterStatus() {
        return __StepCounterStatus;
    }

    // 暂停计步，暂停期间的步数不计入总步数
    public E_ERROR_CODE pause() {
        if (!__HasStepCounter) {
            Log.e(MODULE_NAME, "No step counter.");
            return E_ERROR_CODE.ERROR_NO_STEP_COUNTER;
        }

        // Saving the total as the delta lets counting continue from it. With 120 steps reported,
        // counter events during the pause keep moving the baseline, say to 5000, so a counter of
        // 5030 after resume reports 5030 - 5000 + 120 = 150.
        if (__StepCounterStatus == E_STEP_COUNTER_STATUS.STARTED) {
            __StepDelta = __Steps;
            __StepCounterStatus = E_STEP_COUNTER_STATUS.PAUSED;
            Log.e(MODULE_NAME, "Step counter already paused.");
            return E_ERROR_CODE.OK;
        } else {
            Log.e(MODULE_NAME, "Step counter not started.");
            return E_ERROR_CODE.ERROR_STEP_COUNTER_NOT_STARTED;
        }
    }

    // 恢复计步，即计步到上一次停留时间
    public E_ERROR_CODE resume() {
        if (!__HasStepCounter) {
            Log.e(MODULE_NAME, "No step counter.");
            return E_ERROR_CODE.ERROR_NO_STEP_COUNTER;
        }

        // Once start() has set the delay, sets STARTED from any status, without the other init
        // checks that start() makes.
        if (__Delay == null) {
            Log.e(MODULE_NAME, "Step counter not started.");
            return E_ERROR_CODE.ERROR_STEP_COUNTER_NOT_STARTED;
        }
        __StepCounterStatus = E_STEP_COUNTER_STATUS.STARTED;
        __LastUpdate = System.currentTimeMillis();

        return E_ERROR_CODE.OK;
    }

    // 终止计步并清除数据
    public E_ERROR_CODE stop() {
        if (!__HasStepCounter) {
            Log.e(MODULE_NAME, "No step counter.");
            return E_ERROR_CODE.ERROR_NO_STEP_COUNTER;
        }

        // Listeners stay registered. While STOPPED, each counter event moves the baseline, so the
        // next start() counts from the latest counter value.
        __Steps = 0F;
        __StepDelta = 0F;
        __StepCounterStatus = E_STEP_COUNTER_STATUS.STOPPED;

        return E_ERROR_CODE.OK;
    }

    @Override
    protected void finalize() {
        // Listeners are released here only when the garbage collector finalizes this object, which
        // has no fixed timing; unregisterListener() can be called directly instead.
        unregisterListener();
    }

    public void processSensorChangedEvent(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            __StepDetectorNumber += 1;

            Log.i(MODULE_NAME, String.format("Step detector:[%d,%.1f]",
                    __StepDetectorNumber, __Steps));
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            float[] stepsData = event.values.clone();

            // 需要重新设置初始步数的情况
            // 1）尚无初始步数 __InitSteps <= 0F。
            // 2）处于暂停状态
            // 3）处于停止状态
            if (__InitSteps <= 0F || __StepCounterStatus == E_STEP_COUNTER_STATUS.PAUSED) {
                // The baseline is also taken on the first event, since __InitSteps starts at 0. In
                // INIT it is not taken again, so steps between that first event and start() are
                // included in the total.
                __InitSteps = stepsData[0];
            } else if (__StepCounterStatus == E_STEP_COUNTER_STATUS.STOPPED) {
                __InitSteps = stepsData[0];
            }

            if (__StepCounterStatus == E_STEP_COUNTER_STATUS.STARTED) {
                Long currentTime = System.currentTimeMillis();

                // Events within __Delay ms of the last report are dropped, not queued. With a
                // delay of 1000, an event 600 ms after a report is ignored, and the next event
                // after more than 1000 ms reports the counter value at that moment.
                if (currentTime - __LastUpdate > __Delay) {
                    float updateSteps = stepsData[0];

                    // __Steps = 传感器当前步数 - 初始步数 + 步数差值
                    __Steps = updateSteps - __InitSteps + __StepDelta;
                    __LastUpdate = currentTime;

                    Log.i(MODULE_NAME, String.format("Steps:[%.1f,%.1f], delta:[%.1f].",
                            updateSteps, __Steps, __StepDelta));

                    // 回调
                    if (__IStepCounter != null) {
                        __IStepCounter.onStepCounterChanged(__Steps);
                    }
                }
            }
        }
    }

    public void registerListener() {
        if (__SensorManager != null) {
            // Re-registers the listener objects built in onRequestPermissionsResult(); before a
            // granted permission __SensorManager is null and this does nothing.
            __StepCounter = __SensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

            if (__StepCounter != null) {
                // register 第三个参数决定读取传感器数据的频率，这里使用 SENSOR_DELAY_UI
                __SensorManager.
                        registerListener(__StepCounterSensorEventListener, __StepCounter,
                                SensorManager.SENSOR_DELAY_UI);

                Log.d(MODULE_NAME, "Start step counter success.");
            }

            __StepDetector = __SensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

            if (__StepDetector != null) {
                __SensorManager.
                        registerListener(__StepDetectorSensorEventListener, __StepDetector,
                                SensorManager.SENSOR_DELAY_UI);
                Log.d(MODULE_NAME, "Start step counter success.");
            }
        }
    }

    public void unregisterListener() {
        if (__SensorManager != null) {
            // Removes both listeners, so counting stops until registerListener() is called, while
            // the status is left unchanged.
            __SensorManager.unregisterListener(__StepCounterSensorEventListener);
            __SensorManager.unregisterListener(__StepDetectorSensorEventListener);
        }
    }
}
