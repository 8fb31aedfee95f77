/*
 * Holds one level's setup, goals, star thresholds and predators, plus statics saying which farm
 * and level is in play.
 */
package com.mg.games.ourfarm.game.farm;

/**
 * One level as gameData.loadLevel reads it. The statics name the level being played; GameUtility.startGame
 * sets them before the game starts.
 */
public class level {

	/**
	 * -1 until a game is started.
	 */
	public static int farmIndex = -1;
	public static int levelIndex = -1;
	public static int levelStatus;

	/** In-level money at the start. */
	public int money;
	/** Animal kinds offered on the purchase panel. */
	public int[] panelAnimal;
	/** Coins paid for one, two and three stars. */
	public int moneyPass, moneySilver, moneyGold;
	/** Seconds: the level is lost past timePass; two stars up to timeSilver, three up to timeGold. */
	public int timePass, timeSilver, timeGold;
	/** Animals on the field at the start: {kind, count}. */
	public int[][] animal;
	/** Factories of the level: {type 0..5, required shop level}; entry k stands on place k. */
	public int[][] fabric;
	/** Goals: {ANIMAL_UNIT, kind, count} (a negative count asks for that animal's product), {PRODUCT_UNIT, id, count}, {MONEY_UNIT, 0, amount}. */
	public int[][] collection;
	/** Predators: {second of arrival, variant 0 or 1}. */
	public int[][] bear;
	public int[] levelStatic;
}
