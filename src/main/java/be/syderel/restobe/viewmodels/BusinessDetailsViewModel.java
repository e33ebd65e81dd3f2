/*
 * Holds one business's details for the UI. getBusiness creates a LiveData holder on its first call
 * and registers it with the repository. loadBusiness then asks the repository for a business by id
 * without passing a holder, so the one getBusiness registered is the only holder this view model
 * hands over.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.repositories.BusinessDetailsRepository;

public class BusinessDetailsViewModel extends AndroidViewModel {

    private BusinessDetailsRepository mBusinessDetailsRepository = new BusinessDetailsRepository();

    private MutableLiveData<Business> mBusiness;

    public BusinessDetailsViewModel(Application application) {
        super(application);
    }

    /**
     * The holder is created and registered once per view model, and later calls return that same
     * instance, so every observer watches one stream.
     */
    public LiveData<Business> getBusiness() {
        if(mBusiness == null) {
            mBusiness = new MutableLiveData<>();
            mBusinessDetailsRepository.setBusiness(mBusiness);
        }

        return mBusiness;
    }

    /**
     * The application context and id are forwarded unchanged, and nothing is returned here.
     */
    public void loadBusiness(String businessId) {
        mBusinessDetailsRepository.getBusiness(getApplication(), businessId);
    }
}
