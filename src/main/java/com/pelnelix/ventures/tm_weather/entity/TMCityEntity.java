package com.pelnelix.ventures.tm_weather.entity;

/**
 * A city the weather screen can show (the screen keeps a field of it; nothing reads it yet).
 */
public class TMCityEntity {
}
