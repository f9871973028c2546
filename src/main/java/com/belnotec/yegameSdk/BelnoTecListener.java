package com.belnotec.yegameSdk;

import com.belnotec.yegameSdk.yegame.IListener;

/**
 * 游戏实现的SDK监听
 */
public interface BelnoTecListener extends IListener {
}
