package com.vallania.sdk.flow.components.video.template;

/** Where a template's CTA view sits over the video. */
public enum CtaAnchor { NONE, TOP, BOTTOM, LEFT, RIGHT }
