/*
 * Adds a server sign-out to MeViewModel and lets an ItemView show or hide through ViewUtils.
 */
package com.teldelio.accountbook.ui.page.home.me

import com.teldelio.accountbook.base.ui.view.ItemView
import unnamed.ViewUtils

/** Signs the user out on the server. */
suspend fun MeViewModel.logout() = repository.logout()

fun ItemView.setItemVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
