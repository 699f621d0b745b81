/*
 * Declares the Retrofit interface through which the app reaches its backend, with one method per
 * HTTP endpoint; Retrofit builds the implementation at runtime from the annotations. Relative
 * paths resolve against the base URL of the Retrofit instance that creates this interface, and
 * paths with a leading slash resolve against that URL's host root. The upload methods give
 * absolute URLs that bypass the base URL entirely, and checkAppUpdate and getRemoteVersion take
 * their whole address from the caller through @Url. Most calls POST one body: either a typed
 * request object, serialized by the converter the Retrofit instance is built with, or an OkHttp
 * RequestBody sent exactly as the caller built it. Every result comes back as an RxJava
 * Observable, and all of them are wrapped in CommonResponse except getRemoteVersion, which yields
 * UpdateAppInfo directly.
 */
package com.example.am.common.http;

import com.example.am.model.AccountInfoResponseBody;
import com.example.am.model.AddClerkRequestBody;
import com.example.am.model.AddStoreRequestBody;
import com.example.am.model.AddStoreWithAlipayRequestBody;
import com.example.am.model.AliAuthPayRequestBody;
import com.example.am.model.AliAuthPayResponseBody;
import com.example.am.model.AlipassStatusRequestBody;
import com.example.am.model.AlipassStatusResponseBody;
import com.example.am.model.AlipayQrRequestBody;
import com.example.am.model.AlipayQrResponseBody;
import com.example.am.model.AlipayQrcodeRequestBody;
import com.example.am.model.AlipayQrcodeResponseBody;
import com.example.am.model.AlipayQueryRequestBody;
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.ApplyMaterialRequestBody;
import com.example.am.model.ApplyMaterialStatusRequestBody;
import com.example.am.model.ApplyPassRequestBody;
import com.example.am.model.ApplyStatusResponseBody;
import com.example.am.model.AssistantReward;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.BankDataResponseBody;
import com.example.am.model.BindAliasRequestBody;
import com.example.am.model.BindFaceDeviceRequest;
import com.example.am.model.BindStoreRequestBody;
import com.example.am.model.BindSuperQrcodeCodeRequest;
import com.example.am.model.BindSuperQrcodeRecordRequest;
import com.example.am.model.BindSuperQrcodeRecordResponse;
import com.example.am.model.BindedFaceDeviceResponse;
import com.example.am.model.ChannelCodeResponseBody;
import com.example.am.model.CheckCloudStatusRequest;
import com.example.am.model.CheckCloudStatusResponse;
import com.example.am.model.ClerkInfo;
import com.example.am.model.ClerkRequestBody;
import com.example.am.model.CloudCreateQrcodeRequest;
import com.example.am.model.CloudPayRegisterRequest;
import com.example.am.model.CloudQrcodeResponse;
import com.example.am.model.CollectMessageRequestBody;
import com.example.am.model.CollectMessageResponseBody;
import com.example.am.model.CollectPassRequestBody;
import com.example.am.model.CollectPassResponseBody;
import com.example.am.model.CollectionSumInfo;
import com.example.am.model.CommonResponse;
import com.example.am.model.CreateAlipayQrcodeRequest;
import com.example.am.model.CreateSuperQrcodeRequest;
import com.example.am.model.CreateSuperQrcodeResponse;
import com.example.am.model.ElectronicsInfo;
import com.example.am.model.ElectronicsRequestBody;
import com.example.am.model.FaceDeviceStatusRequest;
import com.example.am.model.FaceDeviceStatusResponse;
import com.example.am.model.FileInfo;
import com.example.am.model.FileInfoWithBankCardResponseBody;
import com.example.am.model.FileInfoWithBusinessLicenceResponseBody;
import com.example.am.model.FileInfoWithIdcardBackResponseBody;
import com.example.am.model.FileInfoWithIdcardFaceResponseBody;
import com.example.am.model.FileInfoWithoutOcrResponseBody;
import com.example.am.model.GetRewardResponseBody;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.HomeNoticeRequestBody;
import com.example.am.model.HomeNoticeResponseBody;
import com.example.am.model.HuabaiStage;
import com.example.am.model.IncreaseLimitResponseBody;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.model.LastTrade;
import com.example.am.model.LastTradeRequestBody;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.LoginRequestBody;
import com.example.am.model.ManageCenterHeaderRequestBody;
import com.example.am.model.ManageCenterRedPackageBonus;
import com.example.am.model.MessageCenterRequestBody;
import com.example.am.model.MessageCenterResponseBody;
import com.example.am.model.MineFragmentInfoRequest;
import com.example.am.model.MineFragmentInfoResponse;
import com.example.am.model.ModefySolutionRequest;
import com.example.am.model.OperationCenterResult;
import com.example.am.model.Order;
import com.example.am.model.OrderDetail;
import com.example.am.model.OrderDetailRequestBody;
import com.example.am.model.OrderRequestBody;
import com.example.am.model.OrgStatusResponse;
import com.example.am.model.PinganBankCardRequestBody;
import com.example.am.model.PinganCreateQrcodeOrderResponseBody;
import com.example.am.model.PinganCreateScanOrderResponseBody;
import com.example.am.model.PinganMixCreateQrcodeOrderRequestBody;
import com.example.am.model.PinganMixCreateScanOrderRequestBody;
import com.example.am.model.PinganQueryOrderRequestBody;
import com.example.am.model.PinganQueryOrderResponseBody;
import com.example.am.model.PinganQueryRegisterBody;
import com.example.am.model.PinganRegisterQueryResponseBody;
import com.example.am.model.PinganWxCreateQrcodeOrderRequestBody;
import com.example.am.model.PinganWxCreateScanOrderRequestBody;
import com.example.am.model.Province;
import com.example.am.model.QrcodeOrder;
import com.example.am.model.QualityCompleteRequestBody;
import com.example.am.model.QueryBankRequest;
import com.example.am.model.QueryCloudPayDataRequest;
import com.example.am.model.QueryCloudPayResponse;
import com.example.am.model.QueryFaceDeviceRequest;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.model.QuerySubBankRequest;
import com.example.am.model.ReadNoticeRequestBody;
import com.example.am.model.RedPackageCountResponseBody;
import com.example.am.model.RefundAuthCodeRequestBody;
import com.example.am.model.RefundAuthCodeResponseBody;
import com.example.am.model.RefundRequestBody;
import com.example.am.model.RefundResponseBody;
import com.example.am.model.RegisterInfoRequestBody;
import com.example.am.model.RegisterQueryRequestBody;
import com.example.am.model.RegisterQueryResponseBody;
import com.example.am.model.RegisterRequestBody;
import com.example.am.model.RegisterResponseBody;
import com.example.am.model.SaigeResponseBody;
import com.example.am.model.ScanpayRequestBody;
import com.example.am.model.ScanpayResponseBody;
import com.example.am.model.ShareBenefitResponseBody;
import com.example.am.model.SpecialRewardRequestBody;
import com.example.am.model.StoreById;
import com.example.am.model.SubBankResponse;
import com.example.am.model.SuperQrcodeSolutionRequest;
import com.example.am.model.SuperQrcodeTradeListRequest;
import com.example.am.model.SuperQrcodeTradeListResponse;
import com.example.am.model.TriplicateFormRequestBody;
import com.example.am.model.UnbindFaceDeviceRequest;
import com.example.am.model.UpdateAlipayRequestBody;
import com.example.am.model.UpdateAlipayResponseBody;
import com.example.am.model.UpdateAppInfo;
import com.example.am.model.UpdatePasswordRequestBody;
import com.example.am.model.UpdatePhoneRequestBody;
import com.example.am.model.UpdateRegisterRequestBody;
import com.example.am.model.UploadCloudPayResponse;
import com.example.am.model.ValidSuperQrcodeRequest;
import com.example.am.model.VendorCodeResponse;
import com.example.am.model.VendorResult;
import com.example.am.model.WorkTimeResponseBody;
import com.example.am.model.ZftRegisterQueryRequest;
import com.example.am.model.ZftRegisterRequest;
import com.example.am.model.ZftRegisterResponse;
import com.example.am.model.ZftUpdateRegisterRequest;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * retrofit接口统一管理
 */
public interface ApiService {
    //检查app更新
    @GET
    Observable<CommonResponse<UpdateAppInfo>> checkAppUpdate(@Url String url);

    //获取登录验证码
    @POST("app/auth/getcode.do")
    Observable<CommonResponse<LoginCodeResponseBody>> getAuthCode(@Body AuthCodeRequestBody requestBody);

    //登录
    @POST("app/bssuser/login.do")
    Observable<CommonResponse<LoginInfo>> login(@Body LoginRequestBody requestBody);

    //获取新版本号
    @GET
    Observable<UpdateAppInfo> getRemoteVersion(@Url String url);

    /**
     * Fetches a list of account records from the same app/PABC/interactive path group as
     * pinganQueryRegister and pinganRegister. The parameter is a raw RequestBody, so no converter
     * touches it. The caller must build the payload and set its media type, and a wrong field name
     * here only shows up as a server-side failure. The list arrives inside CommonResponse, so
     * callers unwrap the envelope first and then iterate, and they should expect an empty list as
     * a possible result.
     */
    @POST("app/PABC/interactive/getAllVendorInfo.do")
    Observable<CommonResponse<List<AccountInfoResponseBody>>> accountInfoList(@Body RequestBody requestBody);

    //上传文件
    @Multipart
    @POST("https://files.example:8866/filecenter/app/uploadimage.do")
    Observable<CommonResponse<FileInfo>> uploadFile(
            @Part MultipartBody.Part file);

    //上传文件(imageIndex=4)
    @Multipart
    @POST("https://files.example:8866/filecenter/zft/uploadImage.do?imageIndex=4")
    Observable<CommonResponse<FileInfo>> zftUploadFile(
            @Part MultipartBody.Part file);

    //上传文件(不带ocr)
    @Multipart
    @POST("https://files.example:8866/filecenter/PABC/uploadimage.do")
    Observable<CommonResponse<FileInfoWithoutOcrResponseBody>> uploadPictureWithoutocr(@Query("imageIndex") String imageIndex,
                                                                                       @Query("vendorId") String vendorId,
                                                                                       @Part MultipartBody.Part file);

    //上传文件(身份证正面,带ocr)
    @Multipart
    @POST("https://files.example:8866/filecenter/PABC/uploadimage.do?ocrtype=idcard-face&imageIndex=2")
    Observable<CommonResponse<FileInfoWithIdcardFaceResponseBody>> ocrIdcardFace(@Query("vendorId") String vendorId,
                                                                                 @Part MultipartBody.Part file);

    //上传文件(身份证反面,带ocr)
    @Multipart
    @POST("https://files.example:8866/filecenter/PABC/uploadimage.do?ocrtype=idcard-back&imageIndex=3")
    Observable<CommonResponse<FileInfoWithIdcardBackResponseBody>> ocrIdcardBack(@Query("vendorId") String vendorId,
                                                                                 @Part MultipartBody.Part file);

    //上传文件(营业执照,带ocr)
    @Multipart
    @POST("https://files.example:8866/filecenter/PABC/uploadimage.do?ocrtype=businesslicense&imageIndex=1" )
    Observable<CommonResponse<FileInfoWithBusinessLicenceResponseBody>> ocrBusinessLicence(@Query("vendorId") String vendorId,
                                                                                           @Part MultipartBody.Part file);

    //上传文件(银行卡,带ocr)
    @Multipart
    @POST("https://files.example:8866/filecenter/PABC/uploadimage.do?ocrtype=bankcard&imageIndex=16")
    Observable<CommonResponse<FileInfoWithBankCardResponseBody>> ocrBankCard(@Query("vendorId") String vendorId,
                                                                             @Part MultipartBody.Part file);

    //注册商户
    @POST("app/vendor/register.do")
    Observable<CommonResponse<RegisterResponseBody>> register(@Body RegisterRequestBody body);

    //商户注册查询
    @POST("app/vendor/register/query.do")
    Observable<CommonResponse<RegisterQueryResponseBody>> registerQuery(@Body RegisterQueryRequestBody bady);

    //获取商户基础信息
    @POST("app/vendor/register/query.do")
    Observable<CommonResponse<VendorResult>> getRegisterInfo(@Body RegisterInfoRequestBody body);

    //修改商户信息
    @POST("app/vendor/register/update.do")
    Observable<CommonResponse<RegisterResponseBody>> updateRegister(@Body UpdateRegisterRequestBody body);

    //根据id获取门店信息
    @POST("app/vendor/store/getStoreById.do")
    Observable<CommonResponse<StoreById>> getStoreById(@Body RequestBody body);

    //获取所有省份
    @POST("app/division/download/schema.do")
    Observable<CommonResponse<List<Province>>> getProvince();

    //获取店员列表
    @POST("app/vendor/user/list.do")
    Observable<CommonResponse<List<ClerkInfo>>> clerkList(@Body ClerkRequestBody body);

    //管理中心头部汇总信息
    @POST("app/PABC/sum/head.do")
    Observable<CommonResponse<List<CollectionSumInfo>>> manageCenterHeader(@Body ManageCenterHeaderRequestBody body);

    //获取特别奖励列表
    @POST("app/bss/spawardlist.do")
    Observable<CommonResponse<OperationCenterResult>> getSpecial(@Body SpecialRewardRequestBody body);

    //绑定推送别名
    @POST("app/push/bindalias.do")
    Observable<CommonResponse<String>> bindAlias(@Body BindAliasRequestBody body);

    //获取助手奖励
    @POST("app/award/redlist.do")
    Observable<CommonResponse<AssistantReward>> assistantReward(@Body AssistantRewardRequestBody body);

    //商户参数查询
    @POST("app/vendorsprparam.do")
    Observable<CommonResponse<SaigeResponseBody>> isSaige(@Body RequestBody body);

    //绑定门店
    @POST("app/user/bindstoreid.do")
    Observable<CommonResponse<String>> bindStore(@Body BindStoreRequestBody body);

    //增加店员
    @POST("app/vendor/user/add.do")
    Observable<CommonResponse<String>> addClerk(@Body AddClerkRequestBody body);

    //修改店员信息
    @POST("app/vendor/user/edit.do")
    Observable<CommonResponse<String>> updateClerk(@Body AddClerkRequestBody body);

    //获取最新的流水
    @POST("app/bss/lastrowsmsg.do")
    Observable<CommonResponse<List<LastTrade>>> lastReward(@Body LastTradeRequestBody body);

    //操作中心获取奖励
    @POST("app/award/clickrocket.do")
    Observable<CommonResponse<GetRewardResponseBody>> getReward(@Body RequestBody body);

    //消息中心
    @POST("app/msg/class/list.do")
    Observable<CommonResponse<List<MessageCenterResponseBody>>> messageCenter(@Body MessageCenterRequestBody body);

    //修改密码
    @POST("app/bssuser/setloginpwd.do")
    Observable<CommonResponse<String>> updatePassword(@Body UpdatePasswordRequestBody body);

    //修改手机号
    @POST("app/bssuser/changephone.do")
    Observable<CommonResponse<String>> updatePhone(@Body UpdatePhoneRequestBody body);

    //设置密码
    @POST("app/user/changepwd.do")
    Observable<CommonResponse<String>> setPassword(@Body RequestBody body);

    //查询 获取订单列表
    @POST("app/center/orderlist/v3.do")
    Observable<CommonResponse<Order>> orderList(@Body OrderRequestBody body);

    /**
     * Takes the same OrderRequestBody and returns the same Order model as orderList, but posts to
     * a v4 path in the PABC group instead of the v3 center path. A caller can switch between the
     * two endpoints without changing its request building or result handling. Because the types
     * are shared, any new field added to OrderRequestBody is serialized for both endpoints at
     * once. Check that both servers accept or ignore that field before adding it.
     */
    @POST("app/PABC/orderList/v4.do")
    Observable<CommonResponse<Order>> orderListWithPingan(@Body OrderRequestBody body);

    //查询 获取订单详情
    @POST("app/center/orderdetail/v4.do")
    Observable<CommonResponse<OrderDetail>> orderDetail(@Body OrderDetailRequestBody body);

    /**
     * Counterpart of orderDetail: it takes the same OrderDetailRequestBody and yields the same
     * OrderDetail, but targets a PABC path. One detail screen can therefore serve orders from
     * either source by choosing only which method to call. Changing the fields of OrderDetail
     * affects how both responses are parsed. A field that one endpoint never sends is left at its
     * default after conversion, so code reading it must not assume it is set.
     */
    @POST("app/PABC/pay/orderDetail/pabcAndZfbOrder.do")
    Observable<CommonResponse<OrderDetail>> orderDetailWithPingan(@Body OrderDetailRequestBody body);

    //获取门店列表
    @POST("app/vendor/store/list.do")
    Observable<CommonResponse<List<LoginInfo.StoreInfo>>> storeList(@Body GetStoreListRequestBody body);

    /**
     * Shares GetStoreListRequestBody and the List of LoginInfo.StoreInfo result with storeList,
     * but calls the storeListWithAccount path. Both methods deserialize into the nested StoreInfo
     * type used by login. That means a store object from either list can be handled the same way
     * as the stores that LoginInfo carries. Changing StoreInfo also changes how the login response
     * and both store lists are read.
     */
    @POST("app/vendor/store/storeListWithAccount.do")
    Observable<CommonResponse<List<LoginInfo.StoreInfo>>> storeListWithAlipay(@Body GetStoreListRequestBody body);

    //获取小票
    @POST("app/msg/receiptlist.do")
    Observable<CommonResponse<List<CollectMessageResponseBody>>> receiptlist(@Body CollectMessageRequestBody body);

    /**
     * Paired with receiptlist: same CollectMessageRequestBody and same list of
     * CollectMessageResponseBody, sent to the app/PABC/receiptList.do path instead. shareBenefit
     * also takes CollectMessageRequestBody. Adding or renaming a field in that request class
     * therefore changes what all three endpoints receive, not just the receipt calls.
     */
    @POST("app/PABC/receiptList.do")
    Observable<CommonResponse<List<CollectMessageResponseBody>>> receiptlistWithPingan(@Body CollectMessageRequestBody body);

    //服务商id查询服务商开通的渠道
    @POST("app/vendor/service/channel.do")
    Observable<CommonResponse<ChannelCodeResponseBody>> channelInfo(@Body RequestBody body);

    //分润消息
    @POST("app/msg/vendorprofitlist.do")
    Observable<CommonResponse<List<ShareBenefitResponseBody>>> shareBenefit(@Body CollectMessageRequestBody body);

    //获取顶部的公告消息
    @POST("app/msg/topyellowmsg.do")
    Observable<CommonResponse<List<HomeNoticeResponseBody>>> homeNotice(@Body HomeNoticeRequestBody body);

    //顶部的公告消息已读
    @POST("app/msg/topyellowmsg_read.do")
    Observable<CommonResponse<String>> readNotice(@Body ReadNoticeRequestBody body);

    //获取银行列表
    @Deprecated
    @POST("app/PABC/vendorBank/getAllBank.do")
    Observable<CommonResponse<List<BankDataResponseBody>>> getaAllBankData(@Body RequestBody body);

    //查询平安商户信息
    @POST("app/PABC/interactive/getVendorInfo.do")
    Observable<CommonResponse<PinganQueryRegisterBody>> pinganQueryRegister(@Body RequestBody body);

    //获取工作时间
    @POST("app/fqsulotion/getworktime.do")
    Observable<CommonResponse<WorkTimeResponseBody>> getWorkTime(@Body RequestBody body);

    //获取花呗分期列表
    @POST("app/fqsulotion/activelist.do")
    Observable<CommonResponse<List<HuabaiStage>>> activeList(@Body RequestBody body);

    /**
     * Identical in path, body type and result to activeList: both POST a raw RequestBody to
     * app/fqsulotion/activelist.do and return a list of HuabaiStage. The two names reach the same
     * endpoint. Editing the annotation on only one of them makes the two diverge silently, with no
     * compile error. getSuperQrcodeSolution returns the same HuabaiStage list from a different
     * path, so a single list adapter can display the results of all three calls.
     */
    @POST("app/fqsulotion/activelist.do")
    Observable<CommonResponse<List<HuabaiStage>>> stageList(@Body RequestBody body);

    //获取聚合码方案详情
    @POST("app/jhsulotion/detail.do")
    Observable<CommonResponse<JuheInfoResponseBody>> getJuhe(@Body RequestBody body);

    //聚合码创建交易
    @POST("/app/pay/alipayqr.do")
    Observable<CommonResponse<AlipayQrResponseBody>> alipayQr(@Body AlipayQrRequestBody body);

    /**
     * Posts to the same /app/pay/alipayqr.do path as alipayQr, but sends AlipayQrcodeRequestBody
     * and reads the reply as AlipayQrcodeResponseBody. Each caller's choice of method decides
     * which JSON shape is sent and which fields are parsed from the reply. The leading slash makes
     * Retrofit resolve the path from the host root. Any path segment in the base URL is dropped,
     * unlike the relative paths used by most methods here.
     */
    @POST("/app/pay/alipayqr.do")
    Observable<CommonResponse<AlipayQrcodeResponseBody>> alipayQrcode(@Body AlipayQrcodeRequestBody body);

    //聚合码查询交易
    @POST("app/pay/alipayquery.do")
    Observable<CommonResponse<AlipayQueryResponseBody>> alipayquery(@Body AlipayQueryRequestBody body);

    //平安商户进件
    @POST("app/PABC/interactive/batchInteractive")
    Observable<CommonResponse<String>> pinganRegister(@Body PinganQueryRegisterBody body);

    //平安进件结果查询
    @POST("app/PABC/interactive/interactiveQuery")
    Observable<CommonResponse<PinganRegisterQueryResponseBody>> pinganRegisterQuery(@Body RequestBody body);

    //收款通道申请
    @POST("app/cash/channel/apply.do")
    Observable<CommonResponse<String>> applyPass(@Body ApplyPassRequestBody body);

    //平安创建二维码交易
    @POST("app/PABC/pay/aggregateTradePlaceOrder")
    Observable<CommonResponse<PinganCreateQrcodeOrderResponseBody>> pinganWxCreateQrcode(@Body PinganWxCreateQrcodeOrderRequestBody body);

    /**
     * Sends PinganWxCreateScanOrderRequestBody to the .do-suffixed aggregateTradePay path, whereas
     * its qrcode sibling posts to aggregateTradePlaceOrder with no suffix. The paths must be kept
     * exactly as written, because Retrofit appends nothing to them. The result type
     * PinganCreateScanOrderResponseBody is shared with pinganMixCreateScanOrder. Code that handles
     * the scan reply can serve both variants, provided each one fills the fields it reads.
     */
    @POST("app/PABC/pay/aggregateTradePay.do")
    Observable<CommonResponse<PinganCreateScanOrderResponseBody>> pinganWxCreateScanOrder(@Body PinganWxCreateScanOrderRequestBody body);

    //申请物料
    @POST("app/materiel/apply.do")
    Observable<CommonResponse<String>> applyMaterial(@Body ApplyMaterialRequestBody body);

    //申请物料状态查询
    @POST("app/materiel/apply/status.do")
    Observable<CommonResponse<ApplyStatusResponseBody>> applyMaterialStatus(@Body ApplyMaterialStatusRequestBody body);

    //获取退款验证码
    @POST("app/PABC/refund/getRefundAuthCode.do")
    Observable<CommonResponse<RefundAuthCodeResponseBody>> getRefundAuthCode(@Body RefundAuthCodeRequestBody body);

    //退款
    @POST("app/refund/billrefund.do")
    Observable<CommonResponse<RefundResponseBody>> refund(@Body RefundRequestBody body);

    //查询小额补贴限额
    @POST("app/param/vendor/enhancelimit.do")
    Observable<CommonResponse<IncreaseLimitResponseBody>> canIncraseLimit(@Body RequestBody body);

    //机构号查询版本
    @POST("app/orgStatus/query.do")
    Observable<CommonResponse<OrgStatusResponse>> orgStatus(@Body RequestBody body);

    //平安查询交易
    @POST("app/PABC/pay/aggregateTradeQuery")
    Observable<CommonResponse<PinganQueryOrderResponseBody>> pinganQueryOrder(@Body PinganQueryOrderRequestBody body);

    //平安退款
    @POST("app/PABC/pay/aggregateTradeRefund")
    Observable<CommonResponse<String>> pinganRefund(@Body RequestBody body);

    //刷脸设备查询
    @POST("app/facePay/getVendorFaceSn")
    Observable<CommonResponse<BindedFaceDeviceResponse>> queryFaceDevice(@Body QueryFaceDeviceRequest reqeust);

    //刷脸设备绑定
    @POST("app/facePay/bindFaceSn")
    Observable<CommonResponse<String>> bindFaceDevice(@Body BindFaceDeviceRequest reqeust);

    //刷脸设备解绑
    @POST("app/facePay/unBindFaceSn")
    Observable<CommonResponse<String>> unbindFaceDevice(@Body UnbindFaceDeviceRequest request);

    //商户交易查询
    @POST("app/pay/alipay/query.do")
    Observable<CommonResponse<QueryOrderResponseBody>> queryOrder(@Body QueryOrderRequestBody body);

    //支付宝支付(被扫)
    @POST("/app/pay/create_scanpay.do")
    Observable<CommonResponse<ScanpayResponseBody>> createScanpay(@Body ScanpayRequestBody body);

    //聚合码创建动态二维码
    @POST("app/pay/create_qrcode.do")
    Observable<CommonResponse<QrcodeOrder>> createQrcodeOrder(@Body CreateAlipayQrcodeRequest body);

    //新红包数量
    @POST("app/award/newredcnt.do")
    Observable<CommonResponse<RedPackageCountResponseBody>> redPackageCount(@Body AssistantRewardRequestBody body);

    //红包汇总
    @POST("app/award/redsum.do")
    Observable<CommonResponse<ManageCenterRedPackageBonus>> manageRedPackage(@Body AssistantRewardRequestBody body);

    //刷脸设备收银台状态
    @POST("app/facePay/getFaceSnStatus")
    Observable<CommonResponse<FaceDeviceStatusResponse>> faceDeviceStatus(@Body FaceDeviceStatusRequest request);

    //首次上传资质信息
    @POST("app/bill/quality_firstupload.do")
    Observable<CommonResponse<String>> firstQualityComplete(@Body QualityCompleteRequestBody body);

    //查询资质信息
    @POST("app/bill/qualityquery.do")
    Observable<CommonResponse<List<ElectronicsInfo>>> queryElectronics(@Body ElectronicsRequestBody body);

    //查看云支付开通情况
    @POST("app/liuyin/vendor/check.do")
    Observable<CommonResponse<CheckCloudStatusResponse>> checkCloudStatus(@Body CheckCloudStatusRequest body);

    //银行列表
    @POST("app/liuyin/vendor/queryBankInfo.do")
    Observable<CommonResponse<List<BankDataResponseBody>>> getAllBank(@Body QueryBankRequest body);

    //支行信息
    @POST("app/liuyin/vendor/queryBranchBankInfo.do")
    Observable<CommonResponse<List<SubBankResponse>>> getAllSubBank(@Body QuerySubBankRequest body);

    //柳银图片
    @Multipart
    @POST("https://files.example:8866/filecenter/app/liuyin/vendorreg/uploadimage.do")
    Observable<CommonResponse<UploadCloudPayResponse>> uploadCloudPay(@Query("data") String data,
                                                                      @Part MultipartBody.Part file);

    //柳银上传图片类型
    @POST("app/liuyin/vendor/uploadImg.do")
    Observable<CommonResponse<String>> uploadFile();

    //柳银登记
    @POST("app/liuyin/vendor/register.do")
    Observable<CommonResponse<String>> cloudPayRegister(@Body CloudPayRegisterRequest body);

    //查询登记情况
    @POST("app/liuyin/vendor/query.do")
    Observable<CommonResponse<QueryCloudPayResponse>> queryCloudPayData(@Body QueryCloudPayDataRequest body);

    //生成柳银二维码
    @POST("app/pay/createliuyinqr.do")
    Observable<CommonResponse<CloudQrcodeResponse>> cloudCreateQrcode(@Body CloudCreateQrcodeRequest body);

    //验证超级码
    @POST("app/vendor/materialcode/validKey.do")
    Observable<CommonResponse<String>> validSuperQrcode(@Body ValidSuperQrcodeRequest body);

    //超级码绑定
    @POST("h5/vendor/materialcode/bindorpay.do")
    Observable<CommonResponse<String>> bindSuperQrcode(@Body BindSuperQrcodeCodeRequest body);

    //修改物料码支付方案
    @POST("app/vendor/materialcode/solution/modify.do")
    Observable<CommonResponse<String>> modifySolution(@Body ModefySolutionRequest body);

    //更改支付宝账号
    @POST("app/user/changezfbacnt.do")
    Observable<CommonResponse<UpdateAlipayResponseBody>> updateAlipay(@Body UpdateAlipayRequestBody body);

    //支付宝交易查询
    @POST("app/pay/zfb_trade_query.do")
    Observable<CommonResponse<AlipayQueryResponseBody>> updateCollectAlipay(@Body RequestBody body);

    //获取我的页面信息
    @POST("app/facePay/appGetVendorInfo")
    Observable<CommonResponse<MineFragmentInfoResponse>> mineInfo(@Body MineFragmentInfoRequest body);

    //使用支付宝进行认证或支付
    @POST("app/pay/active/alipay.do")
    Observable<CommonResponse<AliAuthPayResponseBody>> aliAuthPay(@Body AliAuthPayRequestBody body);

    //创建超级码方案
    @POST("app/vendor/supercode/solution/update.do")
    Observable<CommonResponse<CreateSuperQrcodeResponse>> createSuperQrcode(@Body CreateSuperQrcodeRequest body);

    //绑定记录
    @POST("app/vendor/materialcode/getmaterialcode.do")
    Observable<CommonResponse<List<BindSuperQrcodeRecordResponse>>> bindSuperQrcodeRecord(@Body BindSuperQrcodeRecordRequest body);

    //超级码交易明细
    @POST("app/vendor/supercode/getucctrade.do")
    Observable<CommonResponse<List<SuperQrcodeTradeListResponse>>> superQrcodeTradeList(@Body SuperQrcodeTradeListRequest body);

    //补充材料
    @POST("app/bill/submit.do")
    Observable<CommonResponse<String>> uploadTriplicateForm(@Body TriplicateFormRequestBody body);

    //超级码方案获取
    @POST("app/vendor/supercode/solution/acquire.do")
    Observable<CommonResponse<List<HuabaiStage>>> getSuperQrcodeSolution(@Body SuperQrcodeSolutionRequest body);

    //查询分类列表
    @POST("zft/business/classList.do")
    Observable<CommonResponse<List<VendorCodeResponse>>> vendorCodeList();

    //注册接口
    @POST("zft/vendor/info/register.do")
    Observable<CommonResponse<ZftRegisterResponse>> zftRegister(@Body ZftRegisterRequest body);

    //查询接口
    @POST("zft/vendor/info/query.do")
    Observable<CommonResponse<VendorResult>> zftQueryRegister(@Body ZftRegisterQueryRequest body);

    //修改接口
    @POST("zft/vendor/info/update.do")
    Observable<CommonResponse<ZftRegisterResponse>> zftUpdateRegister(@Body ZftUpdateRegisterRequest body);

    //门店新增或修改接口
    @POST("zft/vendor/store/addOrEdit.do")
    Observable<CommonResponse<String>> addStoreWithAlipay(@Body AddStoreWithAlipayRequestBody body);

    //新增门店
    @POST("app/vendor/store/add.do")
    Observable<CommonResponse<String>> addStore(@Body AddStoreRequestBody body);

    /**
     * Removes a store, as the counterpart to addStore. Unlike addStore, it takes a raw RequestBody
     * instead of a typed request class. The caller must therefore serialize the store identifier
     * itself and give the body the media type the server expects. The CommonResponse<String>
     * result carries only a string payload, so a caller needs a fresh storeList call to see the
     * updated store set.
     */
    @POST("app/vendor/store/delete.do")
    Observable<CommonResponse<String>> deleteStore(@Body RequestBody body);

    /**
     * Creates a qrcode order through the app/PABC/mixed path, sending
     * PinganMixCreateQrcodeOrderRequestBody. It returns the same
     * PinganCreateQrcodeOrderResponseBody as pinganWxCreateQrcode, so only the request
     * construction differs between the two flows. The code that reads the created order can stay
     * shared. pinganQueryOrder is the query call in the same PABC group.
     */
    @POST("app/PABC/mixed/pay/createQrCode")
    Observable<CommonResponse<PinganCreateQrcodeOrderResponseBody>> pinganMixCreateQrcode(@Body PinganMixCreateQrcodeOrderRequestBody body);

    /**
     * Mixed-path twin of pinganWxCreateScanOrder. The request class differs, but the path still
     * ends in aggregateTradePay.do and the reply is parsed into the same
     * PinganCreateScanOrderResponseBody. A field added to that response class must be tolerated by
     * both endpoints. One that only one endpoint sends stays at its default when the reply comes
     * from the other.
     */
    @POST("app/PABC/mixed/pay/aggregateTradePay.do")
    Observable<CommonResponse<PinganCreateScanOrderResponseBody>> pinganMixCreateScanOrder(@Body PinganMixCreateScanOrderRequestBody body);

    /**
     * Submits PinganBankCardRequestBody to the changeStatementCard path under
     * app/PABC/interactive, the same group as pinganRegister and pinganRegisterQuery. The path has
     * no .do suffix and must stay that way, because Retrofit sends it verbatim. The reply is only
     * CommonResponse<String>, so the updated card details are not returned. A caller that needs
     * them must query again, for example through pinganQueryRegister.
     */
    @POST("app/PABC/interactive/changeStatementCard")
    Observable<CommonResponse<String>> pinganModifyBankCard(@Body PinganBankCardRequestBody body);

    //支付宝通行证状态查询
    @POST("app/alipass/check.do")
    Observable<CommonResponse<AlipassStatusResponseBody>> alipassStatus(@Body AlipassStatusRequestBody body);

    //收款通道列表
    @POST("app/cash/channel/list.do")
    Observable<CommonResponse<List<CollectPassResponseBody>>> collectPass(@Body CollectPassRequestBody body);
}
