/*
 * Static RGB triples, with each component from 0 to 255. The arrays are public and mutable, so one
 * write changes the color for every reader.
 */
package com.welviro.game2;

/**
 * RGB color constants.
 */
public final class Palette {
   
    /**
     * There are nine stops repeated mostly in pairs, so stepping through them by index passes
     * through five distinct shades, ending at a single final stop.
     */
    public static int[][] gradientStops = {{228, 255, 150}, {228, 255, 150}, {220, 225, 119}, {220, 225, 119}, {213, 255, 89}, {213, 255, 89}, {209, 255, 74}, {209, 255, 74}, {203, 255, 45}};
    public static int[] shadowColor = {79,68,68};
    public static int[] goldColor =  {255, 201, 38};
    public static int[] lightColor =   {255, 225, 146};
    public static int[] midColor = {225, 198, 61};
    /**
     * darkColor, deepColor, umberColor and rustColor hold equal values, as do midColor and
     * amberColor.
     */
    public static int[] darkColor = {126, 29, 20};
    public static int[] paleColor = {225, 225, 146};
    public static int[] deepColor = {126, 29, 20};
    public static int[] cream =  {255, 238, 170};
    public static int[] amberColor = {225, 198, 61};
    public static int[] umberColor = {126, 29, 20};
    public static int[] ivoryColor = {255, 255, 146};
    public static int[] rustColor = {126, 29, 20};
    public static int[] greyColor = {115, 139, 113};
    public static int[] forestColor = {38, 90, 13};
    public static int[] tealColor = {51, 114, 128};
    public static int[] limeColor = {235, 249, 7};
    public static int[] violetColor = {100, 0, 223};

} // END Palette
