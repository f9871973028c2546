/*
 * Stores configuration as string pairs in a HashMap and parses values into typed results when they
 * are read. Every typed getter goes through getString, so a missing key and a key mapped to null
 * behave the same. toString and toJSONString both render entries in HashMap iteration order, which
 * is unspecified.
 */
package com.belnotec.yegameSdk.yegame.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存基本类型数据
 */
public class SDKParams {
	private Map<String, String> configs;

	public SDKParams() {
		configs = new HashMap<String, String>();
	}

	/**
	 * Copies each entry into the new map, so later changes to the argument are not seen here; a
	 * null map gives an empty instance.
	 */
	public SDKParams(Map<String, String> configs) {
		this();

		if (configs != null) {
			for (String key : configs.keySet()) {
				put(key, configs.get(key));
			}
		}
	}

	/**
	 * 判断是否包含此key
	 * 
	 * @param key
	 * @return 结果
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * 设置String类型数据
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		configs.put(key, value);
	}

	/**
	 * 获取String类型数据
	 * 
	 * @param key
	 * @return value
	 */
	public String getString(String key) {
		String result = null;
		// An absent key and a key mapped to null both leave result as null.
		if (configs.containsKey(key)) {
			result = configs.get(key);
		}
		return result;
	}

	/**
	 * 获取int类型数据
	 * 
	 * @param key
	 * @return value
	 */
	public int getInt(String key) {
		String strValue = getString(key);
		// A value that is not a valid int, for example "12a", makes parseInt throw
		// NumberFormatException.
		return strValue == null ? 0 : Integer.parseInt(strValue);
	}

	public Float getFloat(String key) {
		String strValue = getString(key);
		// The boxed getters return null for a missing key instead of throwing, but a malformed
		// value still throws NumberFormatException.
		return strValue == null ? null : Float.parseFloat(strValue);
	}

	public Double getDouble(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Double.parseDouble(strValue);
	}

	public Long getLong(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Long.parseLong(strValue);
	}

	public Boolean getBoolean(String key) {
		String strValue = getString(key);
		// parseBoolean never throws: "TRUE" gives true, while "yes" or "1" gives false.
		return strValue == null ? null : Boolean.parseBoolean(strValue);
	}

	public Short getShort(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Short.parseShort(strValue);
	}

	public Byte getByte(String key) {
		String strValue = getString(key);
		// Values outside the byte range, for example "200", throw NumberFormatException. The same
		// applies to the short range in getShort.
		return strValue == null ? null : Byte.parseByte(strValue);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (String key : configs.keySet()) {
			// Writes one key=value line per entry, each line ending in a newline.
			builder.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return builder.toString();
	}

	public String toJSONString() {
		String separator = "";
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// With entries a=1 and b=2 this produces {a:"1",b:"2"}. Keys are left unquoted and values
		// are not escaped.
		for (String key : configs.keySet()) {
			builder.append(separator);
			builder.append(key);
			builder.append(":\"");
			builder.append(configs.get(key));
			builder.append("\"");
			// The separator is empty before the first entry and a comma afterwards, so no stray
			// commas appear; an empty map gives {}.
			separator = ",";
		}
		return builder.append("}").toString();
	}
}
