package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.meldatro.apps.simplepaint.R;

import java.lang.reflect.ParameterizedType;

import app.di.ComponentCallbacksExtKt;
import common.utils.CommonUtils;
import kotlin.reflect.KClass;

/**
 * A screen with a binding of type B over its layout and a view model of type VM from the app's
 * container. B is the binding class that the screen names first; it is built from the view.
 */
public abstract class BaseFragment<B, VM extends ViewModel> extends Fragment {

    /** A screen that goes back to its first item when the scroll arrow is tapped. */
    public interface Callback {
        void onTabReselected();
    }

    private final KClass<VM> viewModelClass;
    private VM viewModel;
    private B binding;

    public BaseFragment(int layoutId, KClass<VM> viewModelClass) {
        super(layoutId);
        this.viewModelClass = viewModelClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try {
            binding = ((Class<B>) type.getActualTypeArguments()[0]).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        onViewCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /** Runs once the view and its binding exist. */
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        onInitialize(savedInstanceState);
    }

    protected void onInitialize(@Nullable Bundle savedInstanceState) {
    }

    protected void initBase() {
        CommonUtils.Companion.setTransparentStatusBar(getBaseActivity());
    }

    /** The scroll arrow, where the layout has one, calls the callback. */
    protected void registerListeners(Callback callback) {
        View arrow = requireView().findViewById(R.id.scrollArrow);
        if (arrow != null) {
            arrow.setOnClickListener(v -> callback.onTabReselected());
        }
    }

    protected void setupToolbar(Toolbar toolbar) {
        configureToolbar(toolbar, null);
    }

    /** The toolbar's navigation icon goes back as the back key does. */
    protected void configureToolbar(Toolbar toolbar, View appBar) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        }
    }

    public B getBinding() {
        return binding;
    }

    protected VM getViewModel() {
        if (viewModel == null) {
            viewModel = ComponentCallbacksExtKt.getContainer(this).viewModel(this, viewModelClass);
        }
        return viewModel;
    }

    protected AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) getActivity();
    }
}
