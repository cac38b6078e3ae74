package com.vallania.sdk.flow.components;

/** A component showing its view in AdActivity, which hands the back key to its isAvailable(). */
public abstract class BaseViewComponent extends BaseComponent {
}
