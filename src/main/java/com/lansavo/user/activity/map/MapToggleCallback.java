package com.lansavo.user.activity.map;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import e.b_2;
import e.d_2;
import e.u;

/* Callback for the corporate toggle request */
class MapToggleCallback implements d_2<ReferralResponse> {
    private final MapActivity mapActivity;
    private final boolean add;

    MapToggleCallback(MapActivity mapActivity, boolean add) {
        this.mapActivity = mapActivity;
        this.add = add;
    }

    @Override
    public void a(b_2<ReferralResponse> call, u<ReferralResponse> response) {
        // Hidden before the validity check, so the dialog closes even when the response is
        // rejected.
        DialogUtils.hideProgressDialog();
        if (mapActivity.rideDataManager.isResponseValid(response)) {
            if (response.a().isSuccess()) {
                int include = add ? 1 : 0;
                TripState.getInstance().getCorporate().setIncluded(include);
                // Refreshed only after the flag is stored, so the map draws the new value.
                mapActivity.refreshMap();
            } else {
                DialogUtils.showToast(response.a().getError(), mapActivity.getApplicationContext());
            }
        }
    }

    @Override
    public void a(b_2<ReferralResponse> call, Throwable t) {
        DialogUtils.hideProgressDialog();
        AppLog.logError("MapFragment", t);
    }
}
