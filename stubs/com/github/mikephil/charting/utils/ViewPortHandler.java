package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's view port, handed to the value formatters (see charts.Chart); the stand-in charts don't zoom. */
public class ViewPortHandler {
}
