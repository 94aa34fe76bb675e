/*
 * Price formatting extensions that pass a BigDecimal through ChineseMoneyFormatter with fixed
 * arguments. Float reuses the String version through its text, and the parsers read that formatted
 * text back and return zero on failure.
 */
package app.money.format

import java.math.BigDecimal

/**
 * BigDecimal throws for NaN or infinity, so toString is returned.
 */
fun Double.toPrice(): String{
    return try {
        ChineseMoneyFormatter.formatUnseparatedScaled(BigDecimal(this),2,1.0)
    }catch (e:Exception){
        e.printStackTrace()
        this.toString()
    }
}

fun Float.toPrice(): String{
    return try {
        this.toString().toPrice()
    }catch (e:Exception){
        e.printStackTrace()
        this.toString()
    }
}

fun String.toPrice(): String{
    // 去掉整数金额末尾的 .00
    return ChineseMoneyFormatter.formatUnseparatedScaled(BigDecimal(this),2,1.0).replace(".00","")
}

fun String.toPriceDouble(): Double{
    return try {
        this.toPrice().toDouble()
    }catch (e:Exception){
        e.printStackTrace()
        "0".toDouble()
    }
}

fun String.toPriceFloat(): Float{
    return try {
        this.toPrice().toFloat()
    }catch (e:Exception){
        e.printStackTrace()
        0f
    }
}
