/*
 * Holds the feedback form's two text fields and submits them through the repository, showing a
 * toast with the outcome and returning whether the submission succeeded.
 */
package com.teldelio.accountbook.ui.page.feedback

import android.text.TextUtils
import com.teldelio.accountbook.R
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.BasePageViewModel
import unnamed.FeedbackRepository
import unnamed.showToast

class FeedbackViewModel(private val repository: FeedbackRepository) : BasePageViewModel() {
    val content = MutableStateFlow("")
    val contact = MutableStateFlow("")

    suspend fun submit(): Boolean {
        val contentText = content.value.trim()
        val contactText = contact.value.trim()

        // Only the content is required; an empty contact is passed on as is, and whitespace-only
        // content counts as empty because it was trimmed.
        if (TextUtils.isEmpty(contentText)) {
            showToast(R.string.error_feedback_input_required)
            return false
        }

        val result = repository.submitFeedback(contentText, contactText)
        if (result.success) {
            showToast(R.string.toast_feedback_success)
            return true
        } else {
            showToast(result.msg)
            return false
        }
    }
}
