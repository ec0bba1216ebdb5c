/*
 * Holds the client strategy configuration and hands requests to the right strategy. parse first
 * reads serverCheck. When that is 1, it stops and leaves the table empty; otherwise
 * parseStrategies builds one strategy object per entry under strategies, choosing the subclass by
 * trimmed name, and stores it under its getName() key. getStrategyInstance, checkStrategyInstance,
 * getWheelItems and getPiggyBankStrategy all look strategies up in this table.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CStrategyConfig
{
	/**
	 * Log tag taken from the runtime class's simple name.
	 */
	public final String MODULE_NAME = getClass().getSimpleName();
	/// SDK策略表名称
	public static final String SDK_STRATEGY_CONFIG_NAME = "strategy";
	/**
	 * Top-level config keys: serverCheck and piggyBank are read as ints, strategies as an array of
	 * strategy objects.
	 */
	public static final String SDK_STRATEGY_CONFIG_STRATEGY_FIELD_SERVER_CHECK = "serverCheck";
	public static final String SDK_STRATEGY_CONFIG_STRATEGY_FIELD_STRATEGIES = "strategies";
	/// 存钱罐策略
	public static final String SDK_STRATEGY_CONFIG_STRATEGY_FIELD_PIGGY_BANK = "piggyBank";

	/// 是否使用服务端校验
	private boolean __IsServerCheck = true;
	/// 是否存在存钱罐业务
	private boolean __IsPiggyBank = false;

	/// 策略表，只能够存在唯一的策略名
	private HashMap<String, CStrategy> __StrategyTable = new HashMap<>();

	/**
	 * Reflects the last parse; it is true before any parse has run.
	 */
	public boolean isServerCheck()
	{
		return __IsServerCheck;
	}

	/**
	 * Looks the strategy up by type and generates an instance from it; a failed lookup returns
	 * selectStrategy's code with no instance.
	 */
	public Pair<E_ERROR_CODE, JSONObject> getStrategyInstance(String type)
	{
		Pair<E_ERROR_CODE, CStrategy> selectTypeResult = selectStrategy(type);
		if (selectTypeResult.first != E_ERROR_CODE.OK)
		{
			Log.e(MODULE_NAME, String.format("Get strategy of type:[%s] failed, error code:[%s].", type, selectTypeResult.first));
			return new Pair<E_ERROR_CODE, JSONObject>(selectTypeResult.first, null);
		}

		return selectTypeResult.second.getStrategyInstance();
	}

	/**
	 * 检查某个策略实例的合理性
	 *
	 * @param type       策略type
	 * @param parameters 服务端策略实例请求参数
	 * @return 检查的标识、策略包
	 */
	public Pair<E_ERROR_CODE, JSONObject> checkStrategyInstance(String type, HashMap<String, Object> parameters)
	{
		// Each strategy keeps its own instance cache, so the type must name the same strategy that
		// issued the instance.
		Pair<E_ERROR_CODE, CStrategy> selectTypeResult = selectStrategy(type);
		if (selectTypeResult.first != E_ERROR_CODE.OK)
		{
			return new Pair<E_ERROR_CODE, JSONObject>(selectTypeResult.first, null);
		}

		return selectTypeResult.second.checkStrategyInstance(parameters);
	}

	public E_ERROR_CODE parse(JSONObject json)
	{
		// A null config is rejected before serverCheck is read.
		if (json == null)
		{
			Log.e(MODULE_NAME, "Strategy config data is null.");
			return E_ERROR_CODE.ERROR_STRATEGY_CONFIG_DATA_IS_NULL;
		}

		// 判断是否使用服务端的策略
		E_ERROR_CODE errorCode = getIsServerCheck(json);
		if (errorCode != E_ERROR_CODE.OK)
			return errorCode;

		// In server-check mode the table stays empty, so later selectStrategy calls return
		// ERROR_STRATEGY_NOT_EXIST.
		if (__IsServerCheck)
		{
			// Not parse client strategy when using server check.
			Log.e(MODULE_NAME, "Strategy use server source.");
			return E_ERROR_CODE.OK;
		}

		return parseStrategies(json);
	}

	public Pair<E_ERROR_CODE, List<String>> getWheelItems()
	{
		// The cast relies on the wheel entry being a CWheelStrategy, which parseStrategies creates
		// when the trimmed name is wheel.
		Pair<E_ERROR_CODE, CStrategy> selectTypeResult = selectStrategy("wheel");
		if (selectTypeResult.first != E_ERROR_CODE.OK)
		{
			return new Pair<E_ERROR_CODE, List<String>>(selectTypeResult.first, null);
		}

		return ((CWheelStrategy) selectTypeResult.second).getWheelItems();
	}

	public Pair<E_ERROR_CODE, CStrategy> selectStrategy(String type)
	{
		// A null or empty type is reported as ERROR_PARAMETER_IS_NULL. Otherwise the type is
		// trimmed and must match a table key exactly.
		if (TextUtils.isEmpty(type))
			return new Pair<>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);

		type = type.trim();
		if (__StrategyTable.containsKey(type))
		{
			return new Pair<>(E_ERROR_CODE.OK, __StrategyTable.get(type));
		}

		Log.e(MODULE_NAME, String.format("Strategy type:[%s] invalid.", type));
		return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_NOT_EXIST, null);
	}

	private E_ERROR_CODE parseStrategies(JSONObject json)
	{

		String strategyName = "";

		try
		{
			// Confirm piggyBank strategy if configure.
			if (json.has(SDK_STRATEGY_CONFIG_STRATEGY_FIELD_PIGGY_BANK))
			{
				// Only 1 enables the piggy bank; any other integer disables it. When the key is
				// absent, the flag keeps its current value, which is false initially.
				int pigInt = json.getInt(SDK_STRATEGY_CONFIG_STRATEGY_FIELD_PIGGY_BANK);
				__IsPiggyBank = (pigInt == 1) ? true : false;

				Log.d(MODULE_NAME, String.format("piggy bank is enabled:[%s].", __IsPiggyBank));
			}
			else
			{
				Log.w(MODULE_NAME, "piggy bank strategy not configured.");
			}

			// Get strategies.
			JSONArray jsonArray = json.getJSONArray(SDK_STRATEGY_CONFIG_STRATEGY_FIELD_STRATEGIES);
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				JSONObject item = jsonArray.getJSONObject(i);

				// Entries with no name or an empty name are logged and skipped without stopping
				// the loop.
				if (!item.has(CStrategy.__JSON_FIELD_NAME))
				{
					Log.e(MODULE_NAME, String.format("Strategy json data:[%s] no name.", item));
					continue;
				}

				strategyName = item.getString(CStrategy.__JSON_FIELD_NAME);

				if (TextUtils.isEmpty(strategyName))
				{
					Log.e(MODULE_NAME, String.format("Strategy json data:[%s] name invalid.", item));
					continue;
				}

				CStrategy strategy;
				E_ERROR_CODE errorCode;

				// The trimmed name picks the subclass. Every branch does the same thing: parse,
				// log on failure, add on success.
				switch (strategyName.trim())
				{
					case "wheel":
						strategy = new CWheelStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "float":
						strategy = new CFloatStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "location":
						strategy = new CLocationStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "daily":
						strategy = new CDailyStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "steal":
						strategy = new CStealStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "newUser":
						strategy = new CNewUserStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "level":
						strategy = new CLevelStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					case "piggyBank":
						strategy = new CPiggyBankStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
					// Names not matched above get the base CStrategy with its default group and
					// item selection.
					default:
						strategy = new CStrategy();

						errorCode = strategy.parse(item);
						if (errorCode != E_ERROR_CODE.OK)
						{
							Log.e(MODULE_NAME, String.format("Strategy:[%s] parseConfig failed, error code:[%s].", item, errorCode.toString()));
						}
						else
						{
							addStrategy(strategy);
						}
						break;
				}
			}

			// OK is returned even when some entries were skipped or failed to parse.
			return E_ERROR_CODE.OK;
		}
		catch (Exception e)
		{
			// An exception ends the loop early; strategies added before it stay in the table.
			Log.e(MODULE_NAME, String.format("Get strategy server check sign failed, error message:[%s].", e));
			return E_ERROR_CODE.ERROR_STRATEGY_SERVER_CHECK_SIGN_FAILED;
		}
	}

	/**
	 * 添加某个策略到策略表
	 *
	 * @param strategy 要添加的策略
	 * @return 错误码
	 */
	private E_ERROR_CODE addStrategy(CStrategy strategy)
	{
		if (strategy == null)
			return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;

		// When two entries share a name, the first one kept stays and later ones are rejected.
		// parseStrategies ignores this return value.
		if (__StrategyTable.containsKey(strategy.getName()))
		{
			Log.e(MODULE_NAME, String.format("Strategy:[%s] already exist.", strategy.getName()));
			return E_ERROR_CODE.ERROR_STRATEGY_ALREADY_EXIST;
		}

		try
		{
			__StrategyTable.put(strategy.getName(), strategy);

			return E_ERROR_CODE.OK;
		}
		catch (Exception e)
		{
			Log.e(MODULE_NAME, String.format("Add strategy:[%s] to table failed, error message:[%s].", strategy.getName(), e));
			return E_ERROR_CODE.ERROR_STRATEGY_ALREADY_EXIST;
		}
	}

	/**
	 * 从Json对象中获取策略的验证标识
	 *
	 * @param json strategy json data
	 * @return 错误码
	 */
	private E_ERROR_CODE getIsServerCheck(JSONObject json)
	{
		try
		{
			// An exact 1 means server check; any other integer means client strategies are parsed.
			__IsServerCheck = (json.getInt(SDK_STRATEGY_CONFIG_STRATEGY_FIELD_SERVER_CHECK) == 1);

			return E_ERROR_CODE.OK;
		}
		catch (Exception e)
		{
			Log.e(MODULE_NAME, String.format("Get strategy server check sign failed, error message:[%s].", e));
			return E_ERROR_CODE.ERROR_STRATEGY_SERVER_CHECK_SIGN_FAILED;
		}
	}

	/**
	 * @return 是否有存钱罐业务
	 */
	public Boolean isPiggyBank()
	{
		return __IsPiggyBank;
	}

	/**
	 * @return 存钱罐策略
	 */
	public Pair<E_ERROR_CODE, CStrategy> getPiggyBankStrategy()
	{
		// Both conditions must hold: the piggyBank flag must be 1 and a strategy named piggyBank
		// must exist. The two are set separately, so a flag of 1 without that strategy returns
		// ERROR_STRATEGY_NOT_EXIST.
		if (!__IsPiggyBank)
		{
			Log.e(MODULE_NAME, "Not enable piggy bank strategy.");
			return new Pair<>(E_ERROR_CODE.ERROR_NOT_ENABLE_PIGGY_BANK_STRATEGY, null);
		}

		if (__StrategyTable.containsKey(SDK_STRATEGY_CONFIG_STRATEGY_FIELD_PIGGY_BANK))
		{
			return new Pair<>(E_ERROR_CODE.OK, __StrategyTable.get(SDK_STRATEGY_CONFIG_STRATEGY_FIELD_PIGGY_BANK));
		}

		Log.e(MODULE_NAME, String.format("Strategy type:[%s] not exist.", SDK_STRATEGY_CONFIG_STRATEGY_FIELD_PIGGY_BANK));
		return new Pair<>(E_ERROR_CODE.ERROR_STRATEGY_NOT_EXIST, null);
	}
}
