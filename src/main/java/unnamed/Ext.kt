/*
 * Short-toast helpers: every variant, whether given a string resource id (resolved through
 * app.getString) or text, ends in toast(message). The JvmName annotations keep overloads that
 * would share a JVM signature apart.
 */
@file:JvmName("ExtKt")

package unnamed

import android.widget.Toast

fun Int.toast() = toast(app.getString(this))

fun toast(message: CharSequence?) = Toast.makeText(app, message, Toast.LENGTH_SHORT).show()

@JvmName("toastText")
fun CharSequence?.toast() = toast(this)

fun Int.showToast() = toast()

fun showToast(message: CharSequence?) = toast(message)

@JvmName("showToastOf")
fun showToast(resId: Int) = resId.toast()

fun showToastRes(resId: Int) = resId.toast()

@JvmName("showToastText")
fun CharSequence?.showToast() = toast(this)
