package com.vallania.sdk.flow.components.video.template.style.model;

/** The screen orientation a template style is for. */
public enum StyleKey { PORTRAIT, LANDSCAPE }
