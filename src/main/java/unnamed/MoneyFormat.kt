package unnamed

/**
 * Yuan without trailing zeros, as the coupon rows show amounts: 10.0 gives "10", 10.5 gives "10.5".
 */
fun formatMoney(yuan: Double): String {
    return PriceFormatUtils.formatYuan(yuan)
}
