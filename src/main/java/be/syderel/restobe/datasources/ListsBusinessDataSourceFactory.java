/*
 * Creates a new ListsBusinessDataSource on each request from the Paging library, always with the
 * same cuisine, coordinates and starting page. Each source is also posted to a LiveData, delivered
 * later on the main thread.
 */
package be.syderel.restobe.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import be.syderel.restobe.dto.resto.Business;

public class ListsBusinessDataSourceFactory extends DataSource.Factory<String, Business> {

    private MutableLiveData<ListsBusinessDataSource> listsBusinessDataSourceLiveData = new MutableLiveData<>();
    private Context context;

    private int pageNumber;
    private String cuisineName;
    private Double latitude;
    private Double longitude;

    public ListsBusinessDataSourceFactory(Context context, int pageNumber, String cuisineName, Double latitude, Double longitude) {
        this.context = context;
        this.pageNumber = pageNumber;
        this.cuisineName = cuisineName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @NonNull
    @Override
    public DataSource<String, Business> create() {
        // A new source begins again from the stored page number, since paging state lives in the
        // source.
        ListsBusinessDataSource listsBusinessDataSource = new ListsBusinessDataSource(context, pageNumber, cuisineName, latitude, longitude);
        listsBusinessDataSourceLiveData.postValue(listsBusinessDataSource);
        return listsBusinessDataSource;
    }
}
