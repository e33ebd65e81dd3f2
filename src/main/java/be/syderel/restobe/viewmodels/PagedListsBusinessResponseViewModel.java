/*
 * Builds one paged LiveData list of businesses for each named list in a lists response, all tied
 * to one position. The map keeps the lists in the order the response returns them. Each list gets
 * its own data source factory keyed by the list's id, and all lists share one paging config.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import be.syderel.restobe.datasources.ListsBusinessDataSourceFactory;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.List;
import be.syderel.restobe.dto.resto.ListsNamesResponse;

import java.util.LinkedHashMap;

public class PagedListsBusinessResponseViewModel extends AndroidViewModel {

    /**
     * The key is the project's List DTO, not java.util.List. If two lists compare equal as keys,
     * the later one replaces the earlier.
     */
    private LinkedHashMap<List, LiveData<PagedList<Business>>> businessLists;


    public LinkedHashMap<List, LiveData<PagedList<Business>>> getBusinessLists() {
        return businessLists;
    }

    public PagedListsBusinessResponseViewModel(Application application, ListsNamesResponse response,
                                               Double latitude, Double longitude) {
        super(application);

        // Pages hold 20 items without placeholders and prefetch within 5 items. The config is
        // built once and shared by every list.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .setPrefetchDistance(5)
                .build();

        businessLists = new LinkedHashMap<>();

        // An empty list of lists leaves the map empty, and a null one makes the loop throw a
        // NullPointerException.
        for(List list : response.getLists()) {
            // Every list's factory starts from 1 and receives the same latitude and longitude, so
            // the lists differ only by id.
            ListsBusinessDataSourceFactory sourceFactory = new ListsBusinessDataSourceFactory(application.getApplicationContext(),
                    1, list.getId(), latitude, longitude);

            businessLists.put(list, (new LivePagedListBuilder<>(sourceFactory, config)).build());
        }
    }
}
