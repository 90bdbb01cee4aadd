/*
 * Empty class; an instance carries no data, only its type.
 */
package com.ralvonia.handhelddoctorMini.model

class CouponUsedEvent
