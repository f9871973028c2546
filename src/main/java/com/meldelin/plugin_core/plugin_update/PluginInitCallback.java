/*
 * Holds callbacks until plugin loading reports success, then calls each queued one with null,
 * once. Callbacks added after success are called right away instead of being queued.
 */
package com.meldelin.plugin_core.plugin_update;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.plugin_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件加载回调
 */
public class PluginInitCallback implements UnionCallBack{
	private volatile boolean isInit = false;

	List<UnionCallBack> unionCallBacks = new ArrayList<>();

	public void addUnionCallBack(UnionCallBack unionCallBack) {
		if (isInit) {
			unionCallBack.onSuccess(null);
		} else {
			unionCallBacks.add(unionCallBack);
		}
	}

	@Override
	public void onSuccess(Object object) {
		isInit = true;

		if (unionCallBacks.size() > 0) {
			for (UnionCallBack unionCallBack : unionCallBacks) {
				unionCallBack.onSuccess(null);
				LogUtil.d("插件加载成功：");
			}
			// Clearing the list drops the callbacks already called; any added later take the
			// immediate path because isInit is already true.
			unionCallBacks.clear();
		}
	}

	@Override
	public void onFailure(String msg) {
	}
}
