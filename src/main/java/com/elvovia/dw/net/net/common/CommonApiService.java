/*
 * There is no implementation class: HttpUtils.getService builds a proxy that POSTs each argument
 * as JSON and parses the reply by the declared return type. Any call can return null when the
 * network or parsing fails, so check for null before calling success() or getData(). Renaming a
 * method changes the URL it calls.
 */
package com.elvovia.dw.net.net.common;

import com.elvovia.dw.bean.JPushBean;
import com.elvovia.dw.net.net.ApiQueryIsFriendResponse;
import com.elvovia.dw.net.net.ApiResponse;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.PagedList;
import com.elvovia.dw.net.net.common.dto.AddLocationDto;
import com.elvovia.dw.net.net.common.dto.CityFreeDto;
import com.elvovia.dw.net.net.common.dto.DeleteUserBySelfDto;
import com.elvovia.dw.net.net.common.dto.FeedbackDto;
import com.elvovia.dw.net.net.common.dto.FriendListDto;
import com.elvovia.dw.net.net.common.dto.IsUserLocationSharedDto;
import com.elvovia.dw.net.net.common.dto.LastLocationDto;
import com.elvovia.dw.net.net.common.dto.LoginDto;
import com.elvovia.dw.net.net.common.dto.ProcessRequestFriendDto;
import com.elvovia.dw.net.net.common.dto.QueryLocationHistoryDto;
import com.elvovia.dw.net.net.common.dto.RequestFriendDto;
import com.elvovia.dw.net.net.common.dto.RequestLocationDto;
import com.elvovia.dw.net.net.common.dto.SetSharingLocationDto;
import com.elvovia.dw.net.net.common.vo.LocationHistory;
import com.elvovia.dw.net.net.common.vo.LoginVO;
import com.elvovia.dw.net.net.common.vo.PayOrderVO;
import com.elvovia.dw.net.net.common.vo.UserVO;

import java.util.List;

/**
 * The server's API. Calls are synchronous: run them off the main thread. Each method name is the
 * last part of its URL.
 */
public interface CommonApiService {
    DataResponse<LoginVO> login(LoginDto dto);

    /**
     * The users I follow.
     */
    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    /**
     * Follow requests addressed to me.
     */
    DataResponse<PagedList<JPushBean>> getRequestAddFriendList(FriendListDto dto);

    /**
     * Accepts or declines a pending follow request, chosen by the DTO's requestId.
     */
    ApiResponse processRequestFriend(ProcessRequestFriendDto dto);

    /**
     * The result is in the reply's code, not in data; see ApiQueryIsFriendResponse for the values.
     */
    ApiQueryIsFriendResponse queryIsFriend(RequestFriendDto dto);

    ApiResponse addFriend(RequestFriendDto dto);

    ApiResponse requestLocation(RequestLocationDto dto);

    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    /**
     * Stamps my newest stored location anew with the server's time.
     */
    ApiResponse reportLastLocation(LastLocationDto dto);

    ApiResponse addLocation(AddLocationDto dto);

    DataResponse<Boolean> isCityFree(CityFreeDto dto);

    DataResponse<List<LocationHistory>> queryLocationHistory(QueryLocationHistoryDto dto);

    ApiResponse feedback(FeedbackDto dto);

    /**
     * Takes no argument, so the body is {}; data holds the values for the pay request.
     */
    DataResponse<PayOrderVO> createVipOrder();

    DataResponse<Boolean> isUserLocationShared(IsUserLocationSharedDto dto);

    /**
     * No user name is sent, only the flag, so this applies to the account behind the token.
     */
    ApiResponse setShareMyLocation(SetSharingLocationDto dto);

    /**
     * Sends the password in the body along with the token.
     */
    ApiResponse deleteUserBySelf(DeleteUserBySelfDto dto);
}
