// Stand-in for Qonversion's DTOs (io.qonversion.android.sdk:sdk, not served): the values the app names.
package com.qonversion.android.sdk.dto

enum class QEnvironment { Production }

enum class QLaunchMode { SubscriptionManagement }
