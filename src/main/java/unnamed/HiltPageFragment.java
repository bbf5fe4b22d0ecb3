/*
 * The base for the app's Hilt pages. It gives the fragment a Hilt component and wraps the
 * fragment's context and layout inflater around that component. It also hands view model creation
 * to Hilt's fragment factory. The component manager is created lazily on first use, and the
 * wrapped context is created once the fragment is attached.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.teldelio.accountbook.base.ui.page.BasePageFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * What Hilt generates for an @AndroidEntryPoint page (its Hilt_ class) whose generated class is not in the tree:
 * the fragment's component, its context wrapper and its view models built through the Hilt view model factory.
 * No page has @Inject fields, so injecting does nothing.
 */
public abstract class HiltPageFragment<VM extends BasePageViewModel, V extends ViewDataBinding> extends BasePageFragment<VM, V>
    implements GeneratedComponentManagerHolder {
  /**
   * volatile so that a manager published inside the lock is seen fully built by threads that read
   * it without locking.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Created at most once, in onAttach or on the first getContext after attach, and kept for the
   * rest of the fragment's life.
   */
  private ContextWrapper componentContext;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
    // Builds a new wrapper around the parent inflater on every call, so views inflated through it
    // see this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(parent, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once the manager exists, and the
    // inner check stops two racing threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach the base context is null, so null is returned and no wrapper is built around
    // it.
    if (super.getContext() == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The factory from the parent chain is passed to Hilt's fragment factory as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs after super.onAttach so that super.getContext() is non-null when the wrapper is
    // created.
    initializeComponentContext();
  }
}
