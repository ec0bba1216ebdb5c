/*
 * Stores two tables keyed by page type, each guarded by its own read-write lock: a set of finished
 * pages and a map from page type to a parameter string. Every method takes the matching lock
 * inside try and releases it in finally, including when a catch block returns early. Results come
 * back as an error code, usually paired with a value, and exceptions are mapped to failure codes
 * rather than thrown. Lookups take read locks so several readers can run at once, while adds and
 * removes take write locks.
 */
package com.velnonor.moyo.MoYoWebView;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CPageParameterDataManager {

    public final String     MODULE_NAME                         = this.getClass().getSimpleName();

    private ReadWriteLock   __PageParameterTableReadWriteLock   ;
    /**
     * Parameter string per page type, guarded by __PageParameterTableReadWriteLock.
     */
    private HashMap<Integer, String>
                            __PageParameterTable                ;

    private ReadWriteLock   __FinishedPageTableReadWriteLock   ;
    /**
     * Used as a set: each key maps to itself, so a removal returns the same page type that was
     * passed in.
     */
    private HashMap<Integer, Integer>
                            __FinishedPageTable                 ;

    public CPageParameterDataManager() {
        __PageParameterTableReadWriteLock   = new ReentrantReadWriteLock();
        __PageParameterTable                = new HashMap<>();

        __FinishedPageTableReadWriteLock   = new ReentrantReadWriteLock();
        __FinishedPageTable                = new HashMap<>();
    }

    /**
     * Duplicates are rejected with ERROR_PAGE_INSTANCE_ALREADY_EXIST and leave the table
     * unchanged.
     */
    public E_ERROR_CODE addFinishedPage(Integer targetPageType) {
        E_ERROR_CODE ret = E_ERROR_CODE.OK;

        try {
            __FinishedPageTableReadWriteLock.writeLock().lock();

            if (__FinishedPageTable.containsKey(targetPageType)) {
                String es = String.format("Page type:[%d] instance already exist.", targetPageType);
                Log.e(MODULE_NAME, es);

                ret = E_ERROR_CODE.ERROR_PAGE_INSTANCE_ALREADY_EXIST;
            }
            else {
                __FinishedPageTable.put(targetPageType, targetPageType);
                Log.d(MODULE_NAME, String.format("Add page type:[%d] instance success.", targetPageType));

                ret = E_ERROR_CODE.OK;
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Add page type:[%d] instance failed, error message:[%s].", targetPageType, e));
            ret = E_ERROR_CODE.ERROR_ADD_PAGE_INSTANCE_FAILED;
        }
        finally {
            __FinishedPageTableReadWriteLock.writeLock().unlock();
        }

        return ret;
    }

    /**
     * Removing page type 3 when present yields (OK, 3); when absent it yields
     * ERROR_PAGE_INSTANCE_NOT_EXIST with a null value.
     */
    public Pair<E_ERROR_CODE, Integer> removeFinishedPage(Integer currentPageType) {
        Pair<E_ERROR_CODE, Integer> ret;

        try {
            __FinishedPageTableReadWriteLock.writeLock().lock();

            if (__FinishedPageTable.containsKey(currentPageType)) {
                Log.d(MODULE_NAME, String.format("Remove Page type:[%d] instance.", currentPageType));

                ret = new Pair<>(E_ERROR_CODE.OK, __FinishedPageTable.remove(currentPageType));
            }
            else {
                Log.e(MODULE_NAME, String.format("Page type:[%d] instance not exist.", currentPageType));
                ret = new Pair<>(E_ERROR_CODE.ERROR_PAGE_INSTANCE_NOT_EXIST, null);
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Remove page type:[%d] instance failed, error message:[%s].", currentPageType, e));

            // Returning here still runs finally, so the write lock is released.
            return new Pair<>(E_ERROR_CODE.ERROR_REMOVE_PAGE_INSTANCE_FAILED, null);
        }
        finally {
            __FinishedPageTableReadWriteLock.writeLock().unlock();
        }

        return ret;
    }

    /**
     * Existing data is never overwritten; the old entry must be removed first. On success the pair
     * carries the page type back.
     */
    public Pair<E_ERROR_CODE, Integer> addPageParameterData(Integer targetPageType, String parameterData) {
        Pair<E_ERROR_CODE, Integer> ret;

        try {
            __PageParameterTableReadWriteLock.writeLock().lock();

            // Only -1 is rejected; other negative values pass. A null type throws on unboxing here
            // and returns ERROR_ADD_PAGE_PARAMETER_DATA_FAILED.
            if(targetPageType == -1) {
                Log.e(MODULE_NAME, String.format("Target page type:[%d] invalid.", targetPageType));
                ret = new Pair<>(E_ERROR_CODE.ERROR_TARGET_PAGE_TYPE_INVALID, null);
            }
            else {
                if (__PageParameterTable.containsKey(targetPageType)) {
                    Log.e(MODULE_NAME, String.format("Page type:[%d] instance parameter data already exist.", targetPageType));
                    ret = new Pair<>(E_ERROR_CODE.ERROR_PAGE_PARAMETER_DATA_ALREADY_EXIST, null);
                } else {
                    __PageParameterTable.put(targetPageType, parameterData);
                    Log.d(MODULE_NAME, String.format("Add page type:[%d] instance parameter data:[%s] success.", targetPageType, parameterData));
                    ret = new Pair<>(E_ERROR_CODE.OK, targetPageType);
                }
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Add page type:[%d] instance failed, error message:[%s].", targetPageType, e));

            return new Pair<>(E_ERROR_CODE.ERROR_ADD_PAGE_PARAMETER_DATA_FAILED, null);
        }
        finally {
            __PageParameterTableReadWriteLock.writeLock().unlock();
        }

        return ret;
    }

    /**
     * Returns false when the lookup throws, the same answer as for a missing key.
     */
    public Boolean hasPageParameterData(Integer targetPageType) {
        boolean ret;

        try {
            __PageParameterTableReadWriteLock.readLock().lock();

            ret = __PageParameterTable.containsKey(targetPageType);
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Page type:[%d] not has parameter data, error message:[%s].", targetPageType, e));

            ret = false;
        }
        finally {
            __PageParameterTableReadWriteLock.readLock().unlock();
        }

        return ret;
    }

    public Pair<E_ERROR_CODE, String> removePageParameterData(Integer targetPageType) {
        Pair<E_ERROR_CODE, String> ret;

        try {
            __PageParameterTableReadWriteLock.writeLock().lock();

            // Any negative type is rejected here; a null type throws on unboxing and returns
            // ERROR_REMOVE_PAGE_PARAMETER_DATA_FAILED.
            if(targetPageType < 0) {
                Log.e(MODULE_NAME, String.format("Page type:[%d] invalid.", targetPageType));
                ret = new Pair<>(E_ERROR_CODE.ERROR_PAGE_TYPE_INVALID, null);
            }
            else {
                if (__PageParameterTable.containsKey(targetPageType)) {
                    ret = new Pair<>(E_ERROR_CODE.OK, __PageParameterTable.remove(targetPageType));
                } else {
                    Log.e(MODULE_NAME, String.format("Page type:[%d] instance parameter data not exist.", targetPageType));
                    // The key is absent on this branch, so remove returns null and the pair's
                    // value is null.
                    ret = new Pair<>(E_ERROR_CODE.ERROR_PAGE_PARAMETER_DATA_NOT_EXIST, __PageParameterTable.remove(targetPageType));
                }
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Remove page type:[%d] instance parameter data failed, error message:[%s].", targetPageType, e));
            return new Pair<>(E_ERROR_CODE.ERROR_REMOVE_PAGE_PARAMETER_DATA_FAILED, null);
        }
        finally {
            __PageParameterTableReadWriteLock.writeLock().unlock();
        }

        return ret;
    }

    public Pair<E_ERROR_CODE, String> getPageParameterData(Integer targetPageType) {
        Pair<E_ERROR_CODE, String> ret;

        try {
            __PageParameterTableReadWriteLock.readLock().lock();

            // containsKey is checked before get so a stored null value gives (OK, null) while a
            // missing key gives ERROR_PAGE_TYPE_NOT_EXIST.
            if(__PageParameterTable.containsKey(targetPageType)) {
                ret = new Pair<>(E_ERROR_CODE.OK, __PageParameterTable.get(targetPageType));
            }
            else {
                ret = new Pair<>(E_ERROR_CODE.ERROR_PAGE_TYPE_NOT_EXIST, null);
            }
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get page type:[%d] parameter data failed, error message:[%s].", targetPageType, e));
            ret = new Pair<>(E_ERROR_CODE.ERROR_GET_PAGE_INSTANCE_PARAMETER_DATA_FAILED, null);
        }
        finally {
            __PageParameterTableReadWriteLock.readLock().unlock();
        }

        return ret;
    }

    public Pair<E_ERROR_CODE, List<Integer>> getPages() {
        Pair<E_ERROR_CODE, List<Integer>> ret;

        try {
            __FinishedPageTableReadWriteLock.readLock().lock();

            // Copies the keys into a new list so the caller can use it after the lock is released;
            // the order follows HashMap iteration and is not defined.
            ret = new Pair<>(E_ERROR_CODE.OK, new ArrayList<>(__FinishedPageTable.keySet()));
        }
        catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Get pages data failed, error message:[%s].", e));

            ret = new Pair<>(E_ERROR_CODE.ERROR_GET_PAGES_FAILED, null);
        }
        finally {
            __FinishedPageTableReadWriteLock.readLock().unlock();
        }

        return ret;
    }
}
