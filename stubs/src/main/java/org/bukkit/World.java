// Stand-in for the Bukkit API: a world's name and the settings the plug-in changes.
package org.bukkit;

public class World {

	private final String name;
	private Difficulty difficulty = Difficulty.EASY;
	private int monsterSpawnLimit = 70;
	private boolean pvp;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
	}

	public void setMonsterSpawnLimit(int limit) {
		monsterSpawnLimit = limit;
	}

	public void setPVP(boolean pvp) {
		this.pvp = pvp;
	}

	@Override
	public String toString() {
		return name + ": difficulty " + difficulty + ", monster spawn limit " + monsterSpawnLimit + ", pvp " + pvp;
	}
}
