/*
 * Converts Celsius to Fahrenheit in float arithmetic, so 37 gives 98.6.
 */
package com.bradetro.battery.util;

/**
 * Temperature unit conversion.
 */
public class TemperatureUtils {

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }
}
