/*
 * Carries no data; an instance put in an intent extra only tags that intent as Top Apps.
 */
package com.service.promotion.model.topapps;

import java.io.Serializable;

/**
 * Marks a Top Apps notification's intents.
 */
public class TopAppAdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
