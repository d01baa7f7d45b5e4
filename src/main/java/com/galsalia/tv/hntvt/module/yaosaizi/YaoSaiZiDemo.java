/*
 * Demo variant of the dice game: the instance initializer sets demo before onCreate runs, and the
 * opponents are built locally instead of fetched.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import com.galsalia.tv.hntvt.beans.Gamer;

import java.util.ArrayList;

/**
 * 摇色子演示：和电脑玩家在本机玩，不发请求，不动金币。
 */
public class YaoSaiZiDemo extends YaoSaiZiActivity {

	{
		demo = true;
	}

	@Override
	protected ArrayList<Gamer> getGamers(int uid, int num) {
		ArrayList<Gamer> list = new ArrayList<Gamer>();
		for (int i = 1; i <= num; i++) {
			// Empty w leaves the points to chance.
			list.add(new Gamer("", "电脑" + i, 1000, 0, "", "", ""));
		}
		return list;
	}
}
