/*
 * Shows the categories of one AppLayout as a vertical list of rows. The layout arrives serialized
 * in the arguments and is read once in onCreate. onCreateView then builds the RecyclerView and its
 * adapter. The shared MainViewModel is fetched later, in onViewCreated. The view-all callback
 * reads viewModel only at click time, so it relies on onViewCreated having run by then. The host
 * context acts as the item click listener; it is set in onAttach and cleared in onDetach.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application_layout.adapter.AppLayoutWrapperAdapter;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.misc.CategoryViewBundle;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.view_models.MainViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedList;
import java.util.List;

public class AppLayoutContentFragment extends Fragment{

    private static final String ARG_PARAM1 = "param1";
    private AppLayout appLayout;

    private OnItemClickListener onItemClickListener;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    MainViewModel viewModel;

    /**
     * The AppLayout must be Serializable to travel in the arguments Bundle.
     */
    public static AppLayoutContentFragment newInstance(AppLayout param1) {
        AppLayoutContentFragment fragment = new AppLayoutContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appLayout = (AppLayout) getArguments().getSerializable(ARG_PARAM1);
            // Clearing drops the serialized layout once the field holds it, so getArguments()
            // afterwards returns an empty Bundle.
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_layout_content, container, false);
        init(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModels();
    }

    private void init(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.app_layout_wrapper_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // With no layout, or a layout whose category list is null, no adapter is attached and the
        // list stays empty.
        if (appLayout != null && appLayout.getCategories() != null) {
            try {
                // A missing or unparsable main background color only prints the exception, and the
                // view keeps its default background.
                recyclerView.setBackgroundColor(Color.parseColor(appLayout.getMainBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: with continue watching on and categories A (with content) and B (null
            // content), the list becomes [null, A], so the adapter's first row has no Category.
            List<Category> categories = new LinkedList<>();
            if (appLayout != null && appLayout.getContinueWatching()) {
                categories.add(null);
            }

            if (appLayout.getCategories() != null) {
                for (int i = 0; i < appLayout.getCategories().size(); i++) {
                    if (appLayout.getCategories().get(i).getContent() != null) {
                        categories.add(appLayout.getCategories().get(i));
                    }
                }
            }

            AppLayoutWrapperAdapter adapter = new AppLayoutWrapperAdapter(getContext(), categories, appLayout, onItemClickListener, new HorizontalCategoryInteractor() {
                @Override
                public void onViewAllClick(CategoryViewBundle items) {
                    viewModel.clickOnViewAll(items);
                }

                @Override
                public void onViewAllClick(Category category) {

                }
            });
            // Stable ids only take effect if the adapter returns meaningful ids from getItemId;
            // the RecyclerView then matches rows by id rather than by position.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }
    public void initViewModels() {
        // The ViewModel is scoped to the activity, so every fragment of that activity gets the
        // same MainViewModel instance.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The base class receives a context wrapped with the saved language.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        // The context is cast without a type check, so the host must implement
        // OnItemClickListener.
        onItemClickListener = (OnItemClickListener) getContext();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onItemClickListener = null;
    }
}
