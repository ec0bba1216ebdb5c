/*
 * Holds private configuration values in a key-to-value map that is shared across threads through a
 * read/write lock. parse merges a JSON object's top-level entries into the map under the write
 * lock, and getPrivateConfig reads one entry under the read lock. isInit reports whether a parse
 * has ever completed without an exception.
 */
package com.velnonor.moyo.MoYoClient;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class CPrivateConfigManager {

    public final String MODULE_NAME = getClass().getSimpleName();

    public CPrivateConfigManager() {
    }

    public Boolean isInit() {
        return __IsInit;
    }

    /**
     * Merges the entries of configJson, keeping the first value seen for each key. A key that is
     * already present, from this object or an earlier parse, is logged and left unchanged. On an
     * exception, the entries added before it stay in the map, and __IsInit is not set by this
     * call.
     */
    public E_ERROR_CODE parse(JSONObject configJson) {
        E_ERROR_CODE ParseResult;
        try {
            // The lock is taken before anything can throw, so the unlock in finally always matches
            // a successful lock.
            __PrivateConfigTableReadWriteLock.writeLock().lock();
            for (Iterator<String> iterator = configJson.keys(); iterator.hasNext();) {
                String key = iterator.next();
                if (!__PrivateConfigTable.containsKey(key)) {
                    // add item to config table
                    __PrivateConfigTable.put(key, configJson.get(key));
                    continue;
                }

                // Log error
                String ErrorMessage = String.format("Config ite,:[%s] already exist.", key);
                Log.e(MODULE_NAME, ErrorMessage);
            }

            // Stays true once set; a later failing parse does not reset it.
            __IsInit = true;

            ParseResult = E_ERROR_CODE.OK;
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Parse private config failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            ParseResult = E_ERROR_CODE.ERROR_PARSE_PRIVATE_CONFIG_FAILED;
        }
        finally {
            __PrivateConfigTableReadWriteLock.writeLock().unlock();
        }

        return ParseResult;
    }

    /**
     * Returns the stored value with OK, or ERROR_CONFIG_ITEM_NOT_EXIST and null when the key was
     * never parsed.
     */
    public Pair<E_ERROR_CODE, Object> getPrivateConfig(String key) {
        Object Value;
        __PrivateConfigTableReadWriteLock.readLock().lock();
        try {
            Value = __PrivateConfigTable.get(key);
        }
        finally {
            __PrivateConfigTableReadWriteLock.readLock().unlock();
        }
        // parse stores JSONObject.NULL for a JSON null, so only a missing key reads as null.
        if (Value == null) {
            String ErrorMessage = String.format("Not found config:[%s].", key);
            Log.w(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, Object>(E_ERROR_CODE.ERROR_CONFIG_ITEM_NOT_EXIST, null);
        }

        return new Pair<E_ERROR_CODE, Object>(E_ERROR_CODE.OK, Value);
    }

    private final ReadWriteLock __PrivateConfigTableReadWriteLock = new ReentrantReadWriteLock();
    private HashMap<String, Object> __PrivateConfigTable = new HashMap<>();
    private Boolean __IsInit = false;
}
