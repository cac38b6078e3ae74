package com.applovin.mediation.adapters

private const val KEY_APP_ID: String = "app_id"

private const val KEY_PLACEMENT_IDS: String = "placement_ids"
