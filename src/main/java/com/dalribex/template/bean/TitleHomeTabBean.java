package com.dalribex.template.bean;

/**
 * A tab of the home map's title bar (hourly, weekly, airport); the screen keeps them by position.
 */
public class TitleHomeTabBean {
}
