/*
 * Hosts the navigation container and handles back presses and redirect intents. BackPressViewModel
 * is created lazily through ViewModelLazy, with ViewModelStoreProvider and
 * ViewModelFactoryProvider supplying the activity's store and default factory. That view model
 * holds the confirmExit flag and the last back-press time, which onBackPressed reads and updates.
 * onNewIntent keeps the new intent and, for an add-bill redirect, launches AddBillRedirect in the
 * lifecycle scope unless the edit-bill page is already showing.
 */
package com.teldelio.accountbook.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.teldelio.accountbook.R;
import com.teldelio.accountbook.ui.page.editbill.EditBillFragment;

import java.util.Iterator;

import unnamed.ActivityMainBinding;
import unnamed.AddBillRedirect;
import unnamed.AddBillState;
import unnamed.BackPressViewModel;
import unnamed.ExtKt;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MainActivity extends Hilt_MainActivity {

    /**
     * The value lives in the activity's ViewModelStore, so the last back-press time survives
     * configuration changes.
     */
    public final Lazy backPressViewModel;

    /** 获取返回按钮处理的 ViewModel 实例 */
    public final BackPressViewModel getBackPressState() {
        return (BackPressViewModel) this.backPressViewModel.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to every view inflated from
        // here on.
        setTheme(R.style.Theme_AccountBook);
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main_native);
    }

    @Override
    public void onBackPressed() {
        // With confirmExit off, each back press goes straight to the dispatcher at the end of the
        // method.
        if (getBackPressState().confirmExit) {
            // 跳过当前页, 向前查找上一个不是 NavGraph 的返回栈条目
            Iterator entries = CollectionsKt.reversed(Navigation.findNavController(this, R.id.fcv_main).getCurrentBackStack().getValue()).iterator();
            if (entries.hasNext()) {
                entries.next();
            }
            Iterator previousEntries = SequencesKt.asSequence(entries).iterator();
            NavBackStackEntry previousEntry = null;
            while (previousEntries.hasNext()) {
                NavBackStackEntry entry = (NavBackStackEntry) previousEntries.next();
                // Nested graph entries sit on the back stack alongside pages, so they are skipped
                // and only a real destination counts as a previous page.
                if (!(entry.getDestination() instanceof NavGraph)) {
                    previousEntry = entry;
                    break;
                }
            }
            // 当返回栈中已无上一页时, 触发退出本 App 提醒
            if (previousEntry == null) {
                long now = System.currentTimeMillis();
                // Two presses within 2000 ms close the activity: a press at t=10000 records 10000,
                // and a second press at t=11500 gives a gap of 1500, which finishes the activity.
                // Math.abs also tolerates a clock that moved backwards.
                if (Math.abs(now - getBackPressState().lastBackPressTime) <= 2000) {
                    finish();
                    return;
                }
                // A first press, or a press more than two seconds after the last one, only shows
                // the leave hint and restarts the two-second window.
                ExtKt.toast(R.string.sysLeave);
                getBackPressState().lastBackPressTime = now;
                return;
            }
        }
        // Reached when confirmExit is off or a previous page exists, so the dispatcher's
        // registered callbacks or its default handling deal with the press.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * 在此生命周期方法中处理外部 intent 跳转携带的数据
     */
    @Override
    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes getIntent below, and any later caller, see this intent instead of the
        // one that started the activity.
        setIntent(intent);
        String redirectPage = getIntent().getStringExtra("redirect_page");
        if (redirectPage != null) {
            switch (redirectPage) {
                case "redirect_page_add_bill":
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fcv_main);
                    FragmentManager childFragmentManager;
                    // The current page is the primary navigation fragment inside the host
                    // fragment's child manager, or null when the host fragment is missing.
                    Fragment currentPage = fragment != null && (childFragmentManager = fragment.getChildFragmentManager()) != null
                            ? childFragmentManager.getPrimaryNavigationFragment() : null;
                    // The redirect is consumed only while AddBillState.attachState holds a value;
                    // otherwise the extra stays on the intent.
                    if (AddBillState.attachState.getValue() != null) {
                        if (!(currentPage instanceof EditBillFragment))
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AddBillRedirect(this, null));
                        // Removing the extra stops the same intent from redirecting again; it is
                        // removed even when the edit page is already showing.
                        getIntent().removeExtra("redirect_page");
                    }
                    break;
            }
        }
    }

    /**
     * Only the lazy wiring is set up here; the view model is not created until getBackPressState
     * is first called.
     */
    public MainActivity() {
        ViewModelFactoryProvider factoryProducer = new ViewModelFactoryProvider(this);
        this.backPressViewModel = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(BackPressViewModel.class), new ViewModelStoreProvider(this), factoryProducer);
    }
}
