/*
 * Lists the items of one TableBooker menu in a vertical RecyclerView. newInstance stores the menu
 * id in the arguments, and onCreate reads it back and subscribes to TableBookerMenuViewModel's
 * menu. onCreateView asks the view model to load that id and shows the loading state. Each
 * non-null menu that is emitted clears loading and builds a fresh MenuItemsAdapter.
 */
package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.ui.adapters.MenuItemsAdapter;
import be.syderel.restobe.viewmodels.TableBookerMenuViewModel;

public class MenuItemsFragment extends BaseFragment {

    //Fragment params
    private static final String ARG_MENU_ID = "menu_id";

    //Fragment data
    private TableBookerMenuViewModel mTableBookerMenuViewModel;

    //View references
    private RecyclerView mMenuRecycler;

    //Fragment data
    private String mMenuId;

    //Adapters
    private MenuItemsAdapter mMenuItemsAdapter;

    public MenuItemsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment MenuItemsFragment.
     */
    public static MenuItemsFragment newInstance(String menuId) {
        MenuItemsFragment fragment = new MenuItemsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MENU_ID, menuId);
        fragment.setArguments(args);
        return fragment;
    }

    //<editor-fold desc="Lifecycle">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMenuId = getArguments().getString(ARG_MENU_ID);
        }

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the loaded menu
        // outlives a recreated view.
        mTableBookerMenuViewModel = ViewModelProviders.of(this).get(TableBookerMenuViewModel.class);
        // Registered once in onCreate with the fragment as lifecycle owner, so the observer is not
        // added again each time the view is recreated.
        mTableBookerMenuViewModel.getTableBookerMenu().observe(this, new Observer<TableBookerMenu>() {
            @Override
            public void onChanged(TableBookerMenu tableBookerMenu) {
                // A null value is ignored, which leaves the loading state on.
                if(tableBookerMenu != null) {
                    setupMenu(tableBookerMenu);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_items, container, false);

        setupBaseFragment(view);
        setupViewReferences(view);
        setupRecycler();

        // Without a menu id nothing is requested and no loading indicator is shown.
        if(mMenuId != null) {
            mTableBookerMenuViewModel.loadMenu(mMenuId);
            setLoading(true);
        }

        return view;
    }
    //</editor-fold>

    private void setupViewReferences(View view) {
        mMenuRecycler = view.findViewById(R.id.menu_items_recycler);
    }

    //<editor-fold desc="Setup UI">
    private void setupRecycler() {
        mMenuRecycler.setHasFixedSize(true);
        mMenuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // When the view is rebuilt, the adapter from a menu already received is attached again, so
        // the list reappears without waiting for a new emission.
        if(mMenuItemsAdapter != null) {
            mMenuRecycler.setAdapter(mMenuItemsAdapter);
        }
    }

    private void setupMenu(TableBookerMenu tableBookerMenu) {
        setLoading(false);
        // Each menu received gets a new adapter, so later updates show the new menu object.
        mMenuItemsAdapter = new MenuItemsAdapter(tableBookerMenu);
        mMenuRecycler.setAdapter(mMenuItemsAdapter);
    }
    //</editor-fold>

}
