/*
 * Builds and tracks reward instances for one named strategy. parse reads the strategy JSON into a
 * name, a random flag and a list of weighted groups, and sorts the groups by weight.
 * getStrategyInstance picks a group by weight, then an item from it, packs them into a JSON
 * instance with a fresh id, and caches it. checkStrategyInstance later looks that id up and
 * removes it. So an instance can be retrieved only once, and only from the object that issued it.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CStrategy
{
	/**
	 * Log tag taken from the runtime class, so subclasses log under their own simple name.
	 */
	public final String MODULE_NAME = getClass().getSimpleName();

	/// 策略实例ID分隔符
	public static final String __STRATEGY_INSTANCE_ID_DELIMITER = "@";

	/**
	 * JSON keys. parse requires name, isRandom and group to be present; id is never read by parse,
	 * only written onto each generated instance.
	 */
	public static final String __JSON_FIELD_ID = "id";
	public static final String __JSON_FIELD_NAME = "name";
	public static final String __JSON_FIELD_IS_RANDOM = "isRandom";
	public static final String __JSON_FIELD_GROUP = "group";

	/// 策略名称
	/// 策略名称在Table中最为唯一ID
	protected String __Name;
	/// 是否使用基于权重的随机算法
	protected Boolean __IsRandom;
	/// 策略组
	protected List<CStrategyGroup> __Groups = new ArrayList<>();
	/// 生成的策略表
	protected HashMap<String, JSONObject> __StrategyInstanceCacheTable = new HashMap<>();

	/// 策略实例参数常量
	/// 策略实例ID
	public static final String __CHECK_STRATEGY_PARAMETER_ITEM_ID = "item_id";

	/**
	 * 策略的名称
	 *
	 * @return 策略名称
	 */
	public String getName()
	{
		return __Name;
	}

	/**
	 * 检查某个策略实例的合理性
	 *
	 * @param parameters 服务端策略实例请求参数
	 * @return 检查的标识、策略包
	 */
	protected Pair<E_ERROR_CODE, JSONObject> checkStrategyInstance(HashMap<String, Object> parameters)
	{
		// A null map is rejected before any lookup, so the cast and cache access below never see
		// it.
		if (parameters == null)
		{
			Log.e(MODULE_NAME, "Parameter 'parameters' is null.");
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
		}

		if (!parameters.containsKey(__CHECK_STRATEGY_PARAMETER_ITEM_ID))
		{
			Log.e(MODULE_NAME, String.format("Parameter:[%s] not exist.", __CHECK_STRATEGY_PARAMETER_ITEM_ID));
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_ITEM_ID_NOT_EXIST, null);
		}
		// The item_id value is expected to be a String and must match exactly the id string
		// produced by getStrategyInstanceId.
		String itemId = (String) parameters.get(__CHECK_STRATEGY_PARAMETER_ITEM_ID);

		// The id must have been issued by getStrategyInstance on this same object and not yet
		// checked.
		if (!__StrategyInstanceCacheTable.containsKey(itemId))
		{
			Log.e(MODULE_NAME, String.format("Strategy:[%s] instance:[%s] not exist.", __Name, itemId));
			return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_NOT_EXIST, null);
		}

		// Removing rather than reading makes the check one-shot: a second check with the same id
		// returns ERROR_STRATEGY_INSTANCE_NOT_EXIST.
		try
		{
			// Remove strategy instance from cache table.
			JSONObject instance = __StrategyInstanceCacheTable.remove(itemId);
			return new Pair<>(E_ERROR_CODE.OK, instance);
		}
		catch (Exception e)
		{
			Log.e(MODULE_NAME, String.format("Remove strategy:[%s] instance from cache table failed, error message:[%s].", itemId, e));
			return new Pair<>(E_ERROR_CODE.ERROR_GET_STRATEGY_INSTANCE_FAILED, null);
		}
	}

	/**
	 * 获取策略, 此为基类实现, 子类可重写此方法.
	 * <p>
	 * 过程说明
	 * </p>
	 * <ol>
	 * <li>使用权重算法, 选择一个策略组</li>
	 * <li>从策略组中, 选择一个策略项</li>
	 * <li>根据策略项, 判断是否需要使用权重算法</li>
	 * </ol>
	 *
	 * @return 策略包
	 * <p>策略具体的类型已经具体的值被封装在策略包中, 如:</p>
	 * <p>
	 * {"id": xxx, "name": "xxx", "type": "xxx", "count": xxx}
	 * </p>
	 */
	protected Pair<E_ERROR_CODE, JSONObject> getStrategyInstance()
	{
		// Select random strategy group.
		Pair<E_ERROR_CODE, CStrategyGroup> selectGroupResult = selectStrategyGroup();
		// Error codes from group and item selection are passed through unchanged, so callers see
		// the original cause.
		if (selectGroupResult.first != E_ERROR_CODE.OK)
		{
			Log.e(MODULE_NAME, String.format("Select strategy group failed, error code:[%s].", selectGroupResult.first.toString()));
			return new Pair<E_ERROR_CODE, JSONObject>(selectGroupResult.first, null);
		}

		// Select random strategy item from specify strategy group.
		Pair<E_ERROR_CODE, CStrategyItem> selectItemResult = selectGroupResult.second.selectRandomStrategyItem();
		if (selectItemResult.first != E_ERROR_CODE.OK)
		{
			Log.e(MODULE_NAME, String.format("Select strategy item failed, error code:[%s].", selectItemResult.first.toString()));
			return new Pair<E_ERROR_CODE, JSONObject>(selectItemResult.first, null);
		}

		Integer randomValue;
		// __IsRandom is only set by parse, so parse must have succeeded first. When true, count
		// comes from CTool.getRandomValue over the item's Min and Max; when false, it is the
		// item's fixed Count.
		if (__IsRandom)
		{
			// Random value between Min and Max is used when isRandom is set.
			randomValue = CTool.getRandomValue(selectItemResult.second.Min, selectItemResult.second.Max);
		}
		else
		{
			randomValue = selectItemResult.second.Count;
		}

		try
		{
			// The id is generated once, so the same string serves as both the JSON id and the
			// cache key.
			String id = getStrategyInstanceId();

			JSONObject strategyInstance = new JSONObject();
			strategyInstance.put(__JSON_FIELD_ID, id);
			strategyInstance.put(__JSON_FIELD_NAME, __Name);
			strategyInstance.put("type", selectItemResult.second.Type);
			strategyInstance.put("count", randomValue);

			// Caching is what lets checkStrategyInstance find the instance later; instances that
			// are never checked stay in the table.
			__StrategyInstanceCacheTable.put(id, strategyInstance);

			Log.d(MODULE_NAME, String.format("Get strategy:[%s] instance:[%s] success.", __Name, strategyInstance));
			return new Pair<>(E_ERROR_CODE.OK, strategyInstance);
		}
		catch (Exception e)
		{
			Log.e(MODULE_NAME, String.format("Pack strategy item failed, error code:[%s].", e));
			return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED, null);
		}
	}

	/**
	 * 生成策略实例的唯一ID, 此为基类实现, 子类可重写此方法.
	 * <p>对应生成策略时的格式为:</p><p>name@UUID.</p><p>Example:</p><p>"xxx@yyy"</p><p>其中 @ 为分隔符.</p>
	 *
	 * @return 策略ID
	 */
	public String getStrategyInstanceId()
	{
		// For a strategy named daily this yields daily@ followed by a random UUID, so each call
		// gives a distinct id.
		String id = String.format("%s%s%s", __Name, __STRATEGY_INSTANCE_ID_DELIMITER, UUID.randomUUID().toString());
		Log.d(MODULE_NAME, String.format("Get strategy instance Id:[%s].", id));
		return id;
	}

	/**
	 * @return 策略组
	 */
	public Pair<E_ERROR_CODE, CStrategyGroup> selectStrategyGroup()
	{
		// An empty list is an error; a single group is returned without drawing a random value.
		if (__Groups.size() == 0)
			return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_GROUPS_IS_EMPTY, null);

		if (__Groups.size() == 1)
			return new Pair<E_ERROR_CODE, CStrategyGroup>(E_ERROR_CODE.OK, __Groups.get(0));

		// Each group is chosen with a probability proportional to its Weight.
		int total = 0;
		for (CStrategyGroup group : __Groups)
			total += group.Weight;

		// Each group owns a slice of the cumulative range. Example: weights 1 and 3 give total 4
		// and cumulative bounds 1 and 4. A draw of 0 picks the first group; a draw of 1 to 3 picks
		// the second.
		Integer weightValue = CTool.getRandomValue(0, total);
		int cumulative = 0;
		for (int i = 0; i < __Groups.size(); ++i)
		{
			CStrategyGroup group = __Groups.get(i);
			cumulative += group.Weight;
			if (weightValue < cumulative)
				return new Pair<E_ERROR_CODE, CStrategyGroup>(E_ERROR_CODE.OK, group);
		}

		// Reached only when the draw is not below the total, for example when every weight is 0.
		return new Pair<>(E_ERROR_CODE.ERROR_SELECT_STRATEGY_GROUP_FAILED, null);
	}

	/**
	 * Sort strategy groups.
	 */
	private void sortStrategyGroups()
	{
		// An empty list returns at once and is left unchanged.
		if (__Groups.size() <= 0)
			return;

		// The order is ascending by Weight.
		Collections.sort(__Groups, new Comparator<CStrategyGroup>()
		{
			@Override
			public int compare(CStrategyGroup lhs, CStrategyGroup rhs)
			{
				// Ascending order only moves each group's slice within the cumulative range in
				// selectStrategyGroup; each group's share of the total stays the same.
				return lhs.Weight - rhs.Weight;
			}
		});
	}

	/**
	 * 解析一个策略组, 此为基类实现, 子类可重写此方法.
	 * <pre>
	 * {
	 * 	"id": 222,
	 * 	"name": "newUser",
	 * 	"isRandom": true,
	 * 	"group": [
	 *
	 *  ]
	 * }
	 * </pre>
	 *
	 * @param json 策略包数据
	 * @return 错误码
	 */
	protected E_ERROR_CODE parse(JSONObject json)
	{
		// The fields are checked in a fixed order, so the first one missing decides the error
		// code.
		if (json == null)
		{
			Log.e(MODULE_NAME, "Strategy json object is null.");
			return E_ERROR_CODE.ERROR_STRATEGY_JSON_DATA_IS_NULL;
		}

		if (!json.has(__JSON_FIELD_NAME))
		{
			Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", __JSON_FIELD_NAME));
			return E_ERROR_CODE.ERROR_STRATEGY_NAME_NOT_EXIST;
		}

		if (!json.has(__JSON_FIELD_IS_RANDOM))
		{
			Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", __JSON_FIELD_IS_RANDOM));
			return E_ERROR_CODE.ERROR_STRATEGY_IS_RANDOM_NOT_EXIST;
		}

		if (!json.has(__JSON_FIELD_GROUP))
		{
			Log.e(MODULE_NAME, String.format("Strategy json object not found field:[%s].", __JSON_FIELD_GROUP));
			return E_ERROR_CODE.ERROR_STRATEGY_GROUP_NOT_EXIST;
		}

		try
		{
			// A name or isRandom value that can't be read as the right type throws. That is caught
			// below as ERROR_PARSE_STRATEGY_FAILED, and __Name may already be set by then.
			__Name = json.getString(__JSON_FIELD_NAME);
			__IsRandom = json.getBoolean(__JSON_FIELD_IS_RANDOM);

			JSONArray jsonArray = json.getJSONArray(__JSON_FIELD_GROUP);
			return parseStrategyGroups(jsonArray);
		}
		catch (Exception e)
		{
			Log.e(MODULE_NAME, String.format("Parse strategy group:[%s] failed, error message:[%s].", json, e));
			return E_ERROR_CODE.ERROR_PARSE_STRATEGY_FAILED;
		}
	}

	/**
	 * 解析策略组, 此为基类实现, 子类可重写此方法.
	 * <pre>
	 * [
	 *   {"weight": 0, "items": []},
	 *   {...}
	 * ]
	 * </pre>
	 *
	 * @param jsonArray 策略组数据
	 * @return 错误码
	 */
	public E_ERROR_CODE parseStrategyGroups(JSONArray jsonArray)
	{
		if (jsonArray == null)
		{
			Log.e(MODULE_NAME, "Parameter jsonArray is null.");
			return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
		}

		try
		{
			// Groups are appended to any already held, so parsing twice accumulates groups.
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				JSONObject item = jsonArray.getJSONObject(i);
				CStrategyGroup group = new CStrategyGroup();

				E_ERROR_CODE errorCode = group.parse(item);
				// A group that fails to parse is logged and skipped, and the method still returns
				// OK. If every group fails, the list stays empty, and selectStrategyGroup later
				// returns ERROR_STRATEGY_GROUPS_IS_EMPTY.
				if (errorCode != E_ERROR_CODE.OK)
				{
					Log.e(MODULE_NAME, String.format("Parse strategy group:[%s] failed, error code:[%s].", item, errorCode.toString()));
				}
				else
				{
					addStrategyGroup(group);
				}
			}

			// Sort all strategy groups here.
			sortStrategyGroups();

			return E_ERROR_CODE.OK;
		}
		catch (Exception e)
		{
			// An exception, for example when an element is not an object, aborts the loop; groups
			// added before it stay in the list, unsorted.
			Log.e(MODULE_NAME, String.format("Parse strategy groups:[%s] failed, error message:[%s].", jsonArray, e));
			return E_ERROR_CODE.ERROR_PARSE_STRATEGY_GROUPS_FAILED;
		}
	}

	/**
	 * 添加一个策略组
	 *
	 * @param group 策略组
	 * @return 错误码
	 */
	private E_ERROR_CODE addStrategyGroup(CStrategyGroup group)
	{
		// parseStrategyGroups ignores this return value.
		if (group == null)
			return E_ERROR_CODE.ERROR_STRATEGY_GROUP_IS_NULL;

		try
		{
			__Groups.add(group);
			return E_ERROR_CODE.OK;
		}
		catch (Exception e)
		{
			Log.e(MODULE_NAME, String.format("Add strategy group:[%s] failed, error message:[%s].", group.Name, e));
			return E_ERROR_CODE.ERROR_ADD_STRATEGY_GROUP_FAILED;
		}
	}
}
