/*
 * Binds each navigation hook that the library's around-me screen calls to one of this app's
 * activities. Every override follows the same steps: it builds an explicit Intent for the target
 * class, puts each optional extra only when its key is non-null, ORs any non-null flag into the
 * intent's flags, and starts it. The superclass decides when a hook fires and which keys and
 * values it passes, so no key is named here. Only gotoOrderBy and gotoFilterBy start for a result,
 * both with request code 0.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Maps the navigation hooks of the library "around me" map screen to this app's activities.
 */
public class AroundMeActivity extends net.ralleria.restolibrary.activity.AroundMeActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void gotoRegistrationEdit(Integer flag) {
		// A null flag adds nothing. A non-null one is merged by bitwise OR with the flags already
		// on the intent rather than replacing them.
		Intent intent=new Intent(this,RegistrationEditActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoLogin(Integer flag) {
		Intent intent=new Intent(this,LoginActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoResultMap() {
		Intent intent=new Intent(this,ResultsMapActivity.class);
		startActivity(intent);
	}

	@Override
	protected void gotoMainSearch(Integer flag) {
		Intent intent=new Intent(this,MainSearchActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoFavourite(Integer flag) {
		Intent intent=new Intent(this,FavouritesActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoRegistrationNew(Integer flag) {
		Intent intent=new Intent(this,RegistrationNewActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoReservation(Integer flag) {
		Intent intent=new Intent(this,ReservationsActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}

		startActivity(intent);
	}
	
	@Override
	protected void gotoBusinessDetail(String name,Parcelable item) {
		Intent intent=new Intent(this,BusinessDetailActivity.class);
		// A null name drops the extra even when item is non-null, so the target then gets no extra
		// at all.
		if (name != null) {
			intent.putExtra(name, item);
		}
		startActivity(intent);
	}
	
	@Override
	protected void gotoMenuTitles(String name,Parcelable item,String nameBis,Parcelable itemBis,Integer flag) {
		// Up to two parcelable extras travel together, each checked on its own key, so either one
		// can be absent.
		Intent intent=new Intent(this,MenuTitlesActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (nameBis != null) {
			intent.putExtra(nameBis, itemBis);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoUserReview(String name,Parcelable item,String nameBis,Parcelable itemBis,Integer flag) {
		Intent intent=new Intent(this,UsersReviewActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (nameBis != null) {
			intent.putExtra(nameBis, itemBis);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoBusinessOnMap(String name, Parcelable item, Integer flag) {
		Intent intent=new Intent(this,BusinessOnMapActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoBusinessInfo(String name, Parcelable item,Integer flag) {
		Intent intent=new Intent(this,BusinessInfosActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoPromotions(String name, Parcelable item, String nameBis,
			Parcelable itemBis,Integer flag) {
		Intent intent=new Intent(this,PromotionsActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (nameBis != null) {
			intent.putExtra(nameBis, itemBis);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoLoginExtra(String name, Boolean item, String nameBis,
			Parcelable itemBis,Integer flag) {
		Intent intent=new Intent(this,LoginActivity.class);
		if (name != null) {
			// The boxed Boolean matches putExtra's Serializable overload without unboxing, so Java
			// picks that overload and a null item is stored instead of throwing.
			intent.putExtra(name, item);
		}
		if (nameBis != null) {
			intent.putExtra(nameBis, itemBis);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoMakeReservation(String name, Parcelable item,String nameBis, Parcelable itemBis) {
		Intent intent=new Intent(this,MakeReservationActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (nameBis != null) {
			intent.putExtra(nameBis, itemBis);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoAroundMe(Integer flag) {
		// Starts this same screen class again; whether a new instance is created or an existing
		// one is reused depends on the flags passed and the manifest's launch mode.
		Intent intent=new Intent(this,AroundMeActivity.class);
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
		
	}

	@Override
	protected void gotoSearchBusiness(String name,String item,Integer flag) {
		// This hook carries a single String extra, where UsersReviewActivity's version carries
		// two.
		Intent intent=new Intent(this,SearchBusinessActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoMenuViewer(String name, String item, Integer flag) {
		Intent intent=new Intent(this,MenuViewerActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}


	@Override
	protected void gotoOrderBy(String name, String item, String nameBis,
			Boolean itemBis) {
		Intent intent=new Intent(this,OrderByActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (nameBis != null) {
			// itemBis is a Boolean, so, as in gotoLoginExtra, it goes in through the Serializable
			// overload.
			intent.putExtra(nameBis,itemBis); 
		}
		// The chosen ordering comes back to this activity's onActivityResult with request code 0.
		// That code is shared with gotoFilterBy, so the request code alone does not tell which
		// screen answered.
		startActivityForResult(intent,0);
		
	}

	@Override
	protected void gotoCreateReview(String name, String item) {
		Intent intent=new Intent(this,CreateReviewActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		startActivity(intent);
	}

	@Override
	protected void gotoFilterBy(String name, Serializable item) {
		Intent intent=new Intent(this,FilterByActivity.class);
		if (name != null) {
			// item goes in as a Serializable extra and is read back with getSerializableExtra
			// under the same name.
			intent.putExtra(name, item);
		}
		// This also uses request code 0, the same code as gotoOrderBy.
		startActivityForResult(intent,0);
	}

	@Override
	protected void gotoSearchBusinessResult(String name, String item,Integer flag) {
		Intent intent=new Intent(this,SearchBusinessResultsActivity.class);
		if (name != null) {
			intent.putExtra(name, item);
		}
		if (flag!= null) {
			intent.addFlags(flag);
		}
		startActivity(intent);
	}

}
