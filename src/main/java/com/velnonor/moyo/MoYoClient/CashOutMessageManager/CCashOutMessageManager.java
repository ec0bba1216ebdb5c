package com.velnonor.moyo.MoYoClient.CashOutMessageManager;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the service for cash out records, queues them and hands them out one per period through
 * ICashOutMessageManager.
 */
public class CCashOutMessageManager {
    //Module name
    public final String MODULE_NAME=getClass().getSimpleName();

    //cash out message manager interface
    private ICashOutMessageManager __ICashOutMessageManager;

    //Service url
    private String __ServiceUrl;

    //Request period
    private Integer __SendPeriod;

    //User information
    private String __UserId;
    private String __DeviceId;
    private String __Token;

    //cash out message task
    private ScheduledExecutorService __UserCashOutMessageScheduledExecutorService=null;
    private Runnable __UserCashOutMessageRunnable=null;

    //Cash out record queue and locker
    private ReadWriteLock __UserCashOutRecordQueueReadWriteLock=null;
    private Queue<JSONObject> __UserCashOutRecordQueue=null;

    /**
     * @brief Constructor
     *
     * @param serviceUrl                   Service url
     * @param sendPeriod                   Sending period
     */
    public CCashOutMessageManager(ICashOutMessageManager ICashOutMessageManager,String serviceUrl,Integer sendPeriod,
                                  String userId,String deviceId,String token)
    {
        //Initialize member field
        __ICashOutMessageManager=ICashOutMessageManager;
        __ServiceUrl=serviceUrl;
        __SendPeriod=sendPeriod;
        __UserId=userId;
        __DeviceId=deviceId;
        __Token=token;

        //Initialize user cash out record queue
        initUserCashOutRecordQueue();
    }

    /**
     * @brief Query cash out message
     *
     * @return First:  Error code
     *         Second: Cash out message data
     */
    private Pair<E_ERROR_CODE,JSONObject> queryCashOutMessages()
    {
        //Create request body
        JSONObject __JSONObjectHttpRequestBody=null;
        try
        {
            __JSONObjectHttpRequestBody=new JSONObject();
            // Body shape: {"params":{"user_id","device_id"},"session_token"}.
            __JSONObjectHttpRequestBody.put("params",new JSONObject()
                    .put("user_id",__UserId).put("device_id",__DeviceId));
            __JSONObjectHttpRequestBody.put("session_token",__Token);
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Create request parameter failed, error message:[%s].",exception.getMessage()));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED,null);
        }

        //Execute http request
        final HashMap<String,Object> __HashMapHttpReturn=new HashMap<>();
        // The response bytes come back in the map under RESULT_CONTENT, which
        // parseCashOutMessageData reads.
        E_ERROR_CODE __ErrorCode= CTool.doHttpRequest(__ServiceUrl,
                __JSONObjectHttpRequestBody.toString(),
                __HashMapHttpReturn,
                new HashMap<String,String>(){{put("Content-Type", "application/json");}});
        //Analysis request return code
        if (__ErrorCode!= E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME,String.format("Execute query cash out message request:[%s] failed, error code:[%s].",
                    __ServiceUrl,__ErrorCode.toString()));
            return new Pair<>(__ErrorCode,null);
        }
        Log.d(MODULE_NAME,"Execute query cash out message request success.");

        //Parse cash out message return data
        return parseCashOutMessageData(__HashMapHttpReturn);
    }

    /**
     * @brief Parse cash out message data
     *
     * @param httpReturn          Cash out message return data
     *
     * @return First:  Error code
     *         Second: Cash out message data
     */
    private Pair<E_ERROR_CODE,JSONObject> parseCashOutMessageData(HashMap<String,Object> httpReturn)
    {
        //Get result content
        if(!httpReturn.containsKey("RESULT_CONTENT"))
        {
            Log.e(MODULE_NAME,"Result content not include field data.");
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA,null);
        }
        String __ResultContent="";
        try
        {
            //Convert result content from bytes stream to string by utf-8
            byte[] __ResultContentBytes=(byte[])httpReturn.get("RESULT_CONTENT");
            __ResultContent=new String(__ResultContentBytes,StandardCharsets.UTF_8);
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Convert bytes to string failed, error message:[%s].",exception));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED,null);
        }
        //Convert result content to JSONObject
        Pair<E_ERROR_CODE,JSONObject> __ResultPair= CTool.convertStringToJSONObject(__ResultContent);
        if(__ResultPair.first!= E_ERROR_CODE.OK)
        {
            //JSON format decode failed, show it
            Log.e(MODULE_NAME,String.format("JSON decode failed, error code:[%s].",__ResultPair.first.toString()));
            return new Pair<E_ERROR_CODE,JSONObject>(__ResultPair.first,null);
        }

        //Get result content
        try
        {
            //Check the status code
            JSONObject __JSONObjectResultContent=__ResultPair.second;
            Integer __StatusCode=__JSONObjectResultContent.getInt("statusCode");
            // statusCode 0 means success. Any other code returns an error without touching the
            // queue, and codes other than 11015 map to the generic server failure.
            if(__StatusCode!=0)
            {
                //Server process failed
                Log.e(MODULE_NAME,String.format("Server process failed, error code:<%d>, error message:[%s].",__StatusCode,
                        __JSONObjectResultContent.has("message")?__JSONObjectResultContent.getString("message"):""));
                //11015: token invalid
                if(__StatusCode== CMoYoClientConst.STATIC_TOKEN_INVALID_STATUS_CODE)
                {
                    return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_TOKEN_INVALID,null);
                }
                else
                {
                    return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED,null);
                }
            }
            JSONObject __JSONObjectData=__JSONObjectResultContent.getJSONObject("data");
            //Add users cash out record to queue
            JSONArray __JSONUserInformation=__JSONObjectData.getJSONArray("user_info");
            // Each user_info entry is queued separately. A malformed entry throws, leaving earlier
            // entries queued, and the parse error code is returned.
            for(Integer i=0;i<__JSONUserInformation.length();i++)
            {
                JSONObject __JSONUserCashOutRecord=__JSONUserInformation.getJSONObject(i);
                addCashOutMessageRecord(__JSONUserCashOutRecord);
            }
            return new Pair<E_ERROR_CODE,JSONObject>(E_ERROR_CODE.OK,__JSONObjectData);
        }
        catch(Exception exception)
        {
            //Parse cash out message data failed
            Log.e(MODULE_NAME,String.format("Parse user cash out message failed, error message:[%s].",exception.getMessage()));
            return new Pair<E_ERROR_CODE,JSONObject>(E_ERROR_CODE.ERROR_PARSE_USER_LEVEL_INFORMATION_DATA_FAILED,null);
        }
    }

    /**
     * @brief Initialize user cash out record queue and locker
     *
     */
    private void initUserCashOutRecordQueue()
    {
        //Create a read-write locker and queue
        if(__UserCashOutRecordQueueReadWriteLock==null)
        {
            __UserCashOutRecordQueueReadWriteLock = new ReentrantReadWriteLock();
        }
        if(__UserCashOutRecordQueue==null)
        {
            __UserCashOutRecordQueue=new ArrayDeque<>();
        }
        //Create threads that process cash out record information
        if(__UserCashOutMessageRunnable==null)
        {
            // Each tick either queries, when the queue is empty, or delivers exactly one record.
            // Example: period 5 s and 3 records fetched at t give deliveries at t+5, t+10 and
            // t+15, and the next query at t+20.
            __UserCashOutMessageRunnable=new Runnable() {
                // These results are overwritten on every run; only the single executor thread uses
                // them.
                Pair<E_ERROR_CODE,JSONObject> queryCashOutMessageResult;
                Pair<E_ERROR_CODE,JSONObject> getMessageRecordResult;
                @Override
                public void run() {
                    try {
                        //Detect what status the queue is in
                        if(__UserCashOutRecordQueue.isEmpty()) {
                            //Empty status, send request query cash out message record
                            queryCashOutMessageResult=queryCashOutMessages();
                            if(queryCashOutMessageResult.first!= E_ERROR_CODE.OK)
                            {
                                Log.e(MODULE_NAME, String.format("Query cash out message failed, error code:[%s].",queryCashOutMessageResult.first));
                            }
                        }else{
                            //Non empty state, at least one cash out record data
                            //Get cash out record
                            getMessageRecordResult= getCashOutMessageRecord();
                            if(getMessageRecordResult.first!=E_ERROR_CODE.OK)
                            {
                                Log.e(MODULE_NAME,String.format("Get cash out message failed, error code:[%s].",getMessageRecordResult.first));
                            }
                            //Send cash out record
                            if(__ICashOutMessageManager!=null)
                            {
                                // When the dequeue fails, second is null and is still passed to
                                // sendCashOutMessage.
                                __ICashOutMessageManager.sendCashOutMessage(getMessageRecordResult.second);
                            }
                        }
                    }
                    catch(Exception exception)
                    {
                        Log.e(MODULE_NAME,String.format("Process cash out message record failed, error message:[%s].",exception));
                    }
                }
            };
        }
    }

    /**
     * @brief Start query cash out message task
     *
     */
    public void startQueryCashOutMessageTask()
    {
        // Only the first call schedules the task, and later calls do nothing. The first run
        // happens one period after the call, with the period in seconds.
        if (__UserCashOutMessageScheduledExecutorService == null) {
            //Create a single threaded pool
            __UserCashOutMessageScheduledExecutorService = Executors.
                    newSingleThreadScheduledExecutor();
            //Start thread
            __UserCashOutMessageScheduledExecutorService.
                    scheduleAtFixedRate(__UserCashOutMessageRunnable,
                            __SendPeriod,
                            __SendPeriod,
                            TimeUnit.SECONDS);
        }
    }

    /**
     * @brief Add cash out record to queue
     *
     * @param cashOutRecord     Cash out record data
     *
     */
    private void addCashOutMessageRecord(JSONObject cashOutRecord)
    {
        try
        {
            // The write lock guards the add because ArrayDeque is not thread-safe. A null record
            // makes ArrayDeque throw, which is logged and dropped.
            __UserCashOutRecordQueueReadWriteLock.writeLock().lock();
            //Add cash out record to queue
            __UserCashOutRecordQueue.add(cashOutRecord);
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Add message record to queue failed, error message:[%s].",exception));
        }
        finally
        {
            __UserCashOutRecordQueueReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * @brief Get cash out record from queue
     *
     * @return First:  Error code
     *         Second: Cash out message data
     */
    private Pair<E_ERROR_CODE,JSONObject> getCashOutMessageRecord()
    {
        try
        {
            // The write lock, not the read lock, is taken because remove changes the queue.
            __UserCashOutRecordQueueReadWriteLock.writeLock().lock();
            //Check queue is empty or not
            if(__UserCashOutRecordQueue.isEmpty())
            {
                //Queue is empty, no data
                return new Pair<E_ERROR_CODE,JSONObject>(E_ERROR_CODE.ERROR_QUEUE_IS_EMPTY,null);
            }
            else
            {
                //Queue not empty, a user cash out record exist, get and remove it
                return new Pair<E_ERROR_CODE,JSONObject>(E_ERROR_CODE.OK,__UserCashOutRecordQueue.remove());
            }
        }
        catch(Exception exception)
        {
            Log.e(MODULE_NAME,String.format("Get message record from queue failed, error message:[%s].",exception));
            return new Pair<E_ERROR_CODE,JSONObject>(E_ERROR_CODE.ERROR_GET_CASH_OUT_MESSAGE_RECORD_FAILED,null);
        }
        finally
        {
            __UserCashOutRecordQueueReadWriteLock.writeLock().unlock();
        }
    }
}
