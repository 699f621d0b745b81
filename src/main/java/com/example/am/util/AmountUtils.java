/*
 * Computes installment payment figures from decimal strings, where a fee rate is added to an
 * amount and the financed part is capped by a limit, and converts between fen and yuan. Most
 * methods build 1 + rate, compare amount × (1 + rate) with the limit and branch on the result.
 * Over the limit, only limit / (1 + rate) of the amount is financed and the rest is paid outright.
 * The plain, UserBear and ZeroRate families share this shape through getTotalAmountTemp,
 * getTotalAmountUserBear and getTotalAmountZeroRate, whose totals the other methods compare with
 * the limit. BigDecimalUtils rounds intermediate values half up to CALCULATE_SCALE places and
 * results to RESULT_SCALE places.
 */
package com.example.am.util;

import com.example.am.model.HuabaiStageDetail;

import java.math.BigDecimal;

/**
 * 金额工具类运算
 */
public class AmountUtils {

    /**
     * 单位分的正则表达式
     */
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

    /**
     * 所有精度计算的保留小数位
     */
    public final static int CALCULATE_SCALE = 4;

    /**
     * 结果保留小数位
     */
    public final static int RESULT_SCALE = 2;

    private static final int DEF_DIV_SCALE = 10;

    /**
     * @param payAmount          订单金额
     * @param applyAmount        可使用额度
     * @param huabaiStageDetail  分期详情
     * @return 花呗支付金额，超过可使用额度时返回可使用额度
     */
    @Deprecated
    public static String getHuabaiPayAmount(String payAmount, String applyAmount, HuabaiStageDetail huabaiStageDetail){
        // The product is unrounded here, e.g. 220.0 for payAmount 200 and rate 0.1, and a product
        // equal to applyAmount counts as within the limit.
        String userPayAmount = BigDecimalUtils.mul(payAmount, BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString()));
        if (BigDecimalUtils.compareTo(userPayAmount, applyAmount) <= 0) {
            return BigDecimalUtils.setScale(userPayAmount, RESULT_SCALE);
        }
        // Over the limit, applyAmount comes back exactly as passed, without rescaling to two
        // places.
        return applyAmount;
    }

    /**
     * @param payAmount          订单金额
     * @param applyAmount        可使用额度
     * @param huabaiStageDetail  分期详情
     * @return 用户差额比例
     */
    @Deprecated
    public static String differenceAmount(String payAmount, String applyAmount, HuabaiStageDetail huabaiStageDetail) {
        // divisor is 1 + rate unrounded, e.g. 1.1 for rate 0.1; the deprecated methods below
        // rebuild it the same way.
        String divisor = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());
        String userPayAmount = BigDecimalUtils.mul(payAmount, divisor);
        //用户实际款项
        String userApplyAmount = BigDecimalUtils.div(applyAmount, divisor, CALCULATE_SCALE);
        // Over the limit the ratio is payAmount over the financed principal: with payAmount 200,
        // applyAmount 100 and rate 0.1, 100/1.1 = 90.9091 and 200/90.9091 rounds to 2.20.
        if (BigDecimalUtils.compareTo(userPayAmount, applyAmount) > 0) {
            return BigDecimalUtils.div(payAmount, userApplyAmount, RESULT_SCALE);
        }
        // At or under the limit the result is the string "0", with no decimal places.
        return "0";
    }

    /**
     * @param payAmount          订单金额
     * @param applyAmount        可使用额度
     * @param huabaiStageDetail  分期详情
     * @return 实际款项
     */
    @Deprecated
    public static String customerTotalAmount(String payAmount, String applyAmount, HuabaiStageDetail huabaiStageDetail) {
        String divisor = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());
        String userPayAmount = BigDecimalUtils.mul(payAmount, divisor);
        //如果大于可使用额度
        if (BigDecimalUtils.compareTo(userPayAmount, applyAmount) > 0) {
            //用户实际款项
            String userApplyAmount = BigDecimalUtils.div(applyAmount, divisor, CALCULATE_SCALE);
            // Over the limit this returns the limit plus payAmount minus the limit net of fees. For example,
            // 200 − 100/1.1 (90.9091) = 109.09.
            return BigDecimalUtils.sub(BigDecimalUtils.add(applyAmount, payAmount, CALCULATE_SCALE), userApplyAmount, RESULT_SCALE);
        }
        // Under the limit the customer pays payAmount × (1 + rate), e.g. 50 × 1.1 = 55.00.
        return BigDecimalUtils.setScale(userPayAmount, RESULT_SCALE);
    }

    /**
     * @param payAmount          订单金额
     * @param applyAmount        可使用额度
     * @param huabaiStageDetail  分期详情
     * @return 收款款项
     */
    @Deprecated
    public static String sellerHuabaiProfit(String payAmount, String applyAmount, HuabaiStageDetail huabaiStageDetail) {
        // Uses the same limit test as customerTotalAmount; over the limit the result is the
        // principal that the limit covers, e.g. 100/1.1 = 90.91.
        String divisor = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());
        String userPayAmount = BigDecimalUtils.mul(payAmount, divisor);
        //如果大于可使用额度
        if (BigDecimalUtils.compareTo(userPayAmount, applyAmount) > 0) {
            //用户实际款项
            return BigDecimalUtils.div(applyAmount, divisor, RESULT_SCALE);
        }
        // Otherwise the result is the full payAmount, rounded to two places.
        return BigDecimalUtils.setScale(payAmount, RESULT_SCALE);
    }

    /**
     * @param payAmount          订单金额
     * @param applyAmount        可使用额度
     * @param huabaiStageDetail  分期详情
     * @return 每次返花呗款项
     */
    @Deprecated
    public static String amountPerPeriod(String payAmount, String applyAmount, HuabaiStageDetail huabaiStageDetail) {
        String divisor = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());
        String userPayAmount = BigDecimalUtils.mul(payAmount, divisor);
        // The amount split over fqNum is either the capped applyAmount or the full amount with
        // fee, e.g. 100 / 3 = 33.33; a fqNum of "0" makes the division throw ArithmeticException.
        if (BigDecimalUtils.compareTo(userPayAmount, applyAmount) > 0) {
            return BigDecimalUtils.div(applyAmount, huabaiStageDetail.getFqNum(), RESULT_SCALE);
        }
        return BigDecimalUtils.div(userPayAmount, huabaiStageDetail.getFqNum(), RESULT_SCALE);
    }

    /**
     * @param payAmount          订单金额
     * @param applyAmount        可使用额度
     * @param huabaiStageDetail  分期详情
     * @return 每次返手续费款项
     */
    @Deprecated
    public static String poundagePerPeriod(String payAmount, String applyAmount, HuabaiStageDetail huabaiStageDetail) {
        String divisor = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());
        String userPayAmount = BigDecimalUtils.mul(payAmount, divisor);
        // Fee per period is principal × rate / fqNum, and over the limit the principal is
        // applyAmount / (1 + rate): for 200, 100, rate 0.1 and fqNum 3, 90.9091 × 0.1 = 9.0909,
        // then / 3 = 3.03.
        if (BigDecimalUtils.compareTo(userPayAmount, applyAmount) > 0) {
            applyAmount = BigDecimalUtils.div(applyAmount, divisor, CALCULATE_SCALE);
            //乘以费率
            applyAmount = BigDecimalUtils.mul(applyAmount, huabaiStageDetail.getRate().toString(), CALCULATE_SCALE);
        } else {
            // Within the limit the whole payAmount is the principal, e.g. 50 × 0.1 = 5.0000 before
            // the split.
            applyAmount = BigDecimalUtils.mul(payAmount, huabaiStageDetail.getRate().toString(), CALCULATE_SCALE);
        }
        //除以分期次数
        return BigDecimalUtils.div(applyAmount, huabaiStageDetail.getFqNum(), RESULT_SCALE);
    }

    //用户实际付款
    public static String getTotalAmount(String amount,String limitAmount,String rate){
        // Unlike the deprecated methods, 1 + rate is rounded to four places here, so a rate with
        // more decimals is rounded before use.
        String divisor = BigDecimalUtils.add("1", rate,CALCULATE_SCALE);
        String userPayAmount = BigDecimalUtils.mul(amount, divisor,CALCULATE_SCALE);
        // Over the limit the total is limit + amount − limit/(1 + rate): with amount 200, limit
        // 100 and rate 0.1, 220.0000 > 100, unitPrice is 90.9091, and 300 − 90.9091 gives 209.09.
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            String unitPrice = BigDecimalUtils.div(limitAmount, divisor, CALCULATE_SCALE);
            return BigDecimalUtils.sub(BigDecimalUtils.add(limitAmount,amount,CALCULATE_SCALE), unitPrice, RESULT_SCALE);
        }else {
            // At or under the limit, e.g. amount 50, the total is 50 × 1.1000 = 55.00.
            return BigDecimalUtils.mul(amount, divisor, RESULT_SCALE);
        }
    }

    //用户实际付款
    public static String getTotalPrice(String amount,String limitAmount,String rate){
        // Same steps and results as getTotalAmount.
        String divisor = BigDecimalUtils.add("1", rate,CALCULATE_SCALE);
        String userPayAmount = BigDecimalUtils.mul(amount, divisor,CALCULATE_SCALE);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            String unitPrice = BigDecimalUtils.div(limitAmount, divisor, CALCULATE_SCALE);
            return BigDecimalUtils.sub(BigDecimalUtils.add(limitAmount,amount,CALCULATE_SCALE), unitPrice, RESULT_SCALE);
        }else {
            return BigDecimalUtils.mul(amount, divisor, RESULT_SCALE);
        }
    }

    //本金
    @Deprecated
    public static String getPrincipal(String amount,String limitAmount,String rate){
        String total = getTotalPrice(amount, limitAmount, rate);
        return "";
    }

    //服务费
    public static String getServiceFee(String amount,String limitAmount,String rate){
        // Branches on the total from getTotalAmountTemp; over the limit the fee is charged only on
        // the financed principal, e.g. 100/1.1 = 90.9091, × 0.1 = 9.09.
        String userPayAmount = getTotalAmountTemp(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            String unitPrice=BigDecimalUtils.div(limitAmount, BigDecimalUtils.add("1",rate,CALCULATE_SCALE),CALCULATE_SCALE);
            return BigDecimalUtils.mul(unitPrice,rate,RESULT_SCALE);
        }else {
            // Otherwise the fee is amount × rate, e.g. 50 × 0.1 = 5.00.
            return BigDecimalUtils.mul(amount, rate, RESULT_SCALE);
        }
    }

    //用户承担服务费
    public static String getServiceFeeUserBear(String amount,String limitAmount,String rate,String userRate){
        // mul2 = (1 + rate)/(1 + userRate) at 4 + amount.length() places, so longer amount strings
        // get more places; for "200" with rate 0.1 and userRate 0.05 it is 1.0476190.
        String mul2=BigDecimalUtils.div(BigDecimalUtils.add("1",rate,CALCULATE_SCALE),BigDecimalUtils.add("1",userRate,CALCULATE_SCALE),4+amount.length());
        String userPayAmount = getTotalAmountUserBear(amount, limitAmount, rate, userRate);
        String stageUnitPrice=BigDecimalUtils.mul(amount,mul2,RESULT_SCALE);

        // The limit test here uses amount × mul2 at two places (209.52 in the example), not a
        // total from getTotalAmountUserBear.
        if(new BigDecimal(stageUnitPrice).compareTo(new BigDecimal(limitAmount))>0){
            // Over the limit the fee is charged on limit / mul2, the amount that mul2 scales up to
            // the limit.
            String unitPrice=BigDecimalUtils.div(limitAmount, mul2,CALCULATE_SCALE);
            return BigDecimalUtils.mul(unitPrice,rate,RESULT_SCALE);
        }
        return BigDecimalUtils.mul(amount,rate,RESULT_SCALE);
    }

    //零费率服务费
    public static String getServiceFeeZeroRate(String amount,String limitAmount,String rate){
        // getTotalAmountZeroRate returns amount at two places, so this branch is taken when amount
        // exceeds limitAmount.
        String userPayAmount = getTotalAmountZeroRate(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            String divisor = BigDecimalUtils.add("1", rate,CALCULATE_SCALE);
            // Over the limit the fee is on the limit itself, e.g. limit 100 and rate 0.02 give
            // 2.00.
            amount= BigDecimalUtils.mul(limitAmount, rate, RESULT_SCALE);
            return amount;
        }else {
            return BigDecimalUtils.mul(amount, rate, RESULT_SCALE);
        }
    }

    //每次返还金额
    public static String getEachReturn(String amount,String limitAmount,String rate,String fqNum){
        // Over the limit each period repays limit / fqNum, e.g. 100 / 3 = 33.33.
        String userPayAmount = getTotalAmountTemp(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            return BigDecimalUtils.div(limitAmount, fqNum,RESULT_SCALE);
        }else {
            // Otherwise each period repays amount × (1 + rate) / fqNum, e.g. 50 × 1.1000 / 3 =
            // 18.33.
            String divisor = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            String totalPrice= BigDecimalUtils.mul(amount, divisor,CALCULATE_SCALE);
            return BigDecimalUtils.div(totalPrice, fqNum, RESULT_SCALE);
        }
    }

    //每次用户承担放回金额
    public static String getEachReturnUserBear(String amount,String limitAmount,String rate,String userRate,String fqNum){
        String divisor = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        // mul2 is built as in getServiceFeeUserBear, and the limit test compares amount × mul2
        // with limitAmount.
        String mul2=BigDecimalUtils.div(divisor,BigDecimalUtils.add("1",userRate,CALCULATE_SCALE),4+amount.length());
        String stageUnitPrice=BigDecimalUtils.mul(amount,mul2,RESULT_SCALE);
        if(new BigDecimal(stageUnitPrice).compareTo(new BigDecimal(limitAmount))>0){
            String unitPrice=BigDecimalUtils.div(limitAmount, fqNum,RESULT_SCALE);
            // Over the limit the per-period amount is (limit / mul2) × (1 + rate) / fqNum, so the
            // full rate applies to the part that mul2 scales up to the limit.
            unitPrice=BigDecimalUtils.div(BigDecimalUtils.mul(BigDecimalUtils.div(limitAmount,mul2,CALCULATE_SCALE),divisor),fqNum,RESULT_SCALE);
            return unitPrice;
        }else {
            // Within the limit each period repays amount × (1 + rate) / fqNum, the same as in
            // getEachReturn.
            return BigDecimalUtils.div(BigDecimalUtils.mul(amount, divisor,CALCULATE_SCALE), fqNum, RESULT_SCALE);
        }
    }

    //每次零费率返还
    public static String getEachReturnZeroRate(String amount,String limitAmount,String rate,String fqNum){
        String userPayAmount = getTotalAmountZeroRate(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            // Over the limit each period repays limit / fqNum; otherwise it repays amount / fqNum,
            // with no fee added.
            return BigDecimalUtils.div(limitAmount, fqNum,RESULT_SCALE);
        }else {
            return BigDecimalUtils.div(amount, fqNum, RESULT_SCALE);
        }
    }

    //退货赔偿金额
    public static String getCompensationPrice(String amount,String limitAmount,String rate){
        String userPayAmount = getTotalAmountTemp(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            //元除以rate，最为最小单位price
            String unitPrice=BigDecimalUtils.div(limitAmount, BigDecimalUtils.add("1",rate,CALCULATE_SCALE),CALCULATE_SCALE);
            // The compensation is the part of amount not covered by the limit's principal: 200 −
            // 100/1.1 (90.9091) = 109.09.
            return BigDecimalUtils.sub(amount,unitPrice,RESULT_SCALE);
        }else {
            // Within the limit, amount − amount yields "0.00" at two places rather than "0".
            return BigDecimalUtils.sub(amount,amount,RESULT_SCALE);
        }
    }

    //退货赔偿金额
    public static String getCompensationPriceUserBear(String amount,String limitAmount,String rate,String userRate){
        String mul2=BigDecimalUtils.div(BigDecimalUtils.add("1",rate,CALCULATE_SCALE),BigDecimalUtils.add("1",userRate,CALCULATE_SCALE),4+amount.length());
        String userPayAmount = getTotalAmountUserBear(amount, limitAmount, rate, userRate);
        String stageUnitPrice=BigDecimalUtils.mul(amount,mul2,RESULT_SCALE);

        // mul2 and the limit test follow getServiceFeeUserBear; over the limit the result is
        // amount − limit / mul2.
        if(new BigDecimal(stageUnitPrice).compareTo(new BigDecimal(limitAmount))>0){
            //元除以rate，最为最小单位price
            String unitPrice=BigDecimalUtils.div(limitAmount, mul2,CALCULATE_SCALE);
            return BigDecimalUtils.sub(amount,unitPrice,RESULT_SCALE);
        }else {
            return BigDecimalUtils.sub(amount,amount,RESULT_SCALE);
        }
    }

    //退货赔偿金额
    public static String getCompensationPriceZeroRate(String amount,String limitAmount,String rate){
        String userPayAmount = getTotalAmountZeroRate(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            // With no fee the uncovered part is simply amount − limit, e.g. 150 − 100 = 50.00.
            return BigDecimalUtils.sub(amount,limitAmount,RESULT_SCALE);
        }else {
            return BigDecimalUtils.sub(amount, amount, RESULT_SCALE);
        }
    }

    //花呗支付用户实际付款
    public static String getHbAmount(String amount,String limitAmount,String rate){
        String userPayAmount =getTotalAmountTemp(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            // Over the limit the payment is capped at limitAmount, rounded half up to two places.
            return new BigDecimal(limitAmount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();
        }else {
            // Otherwise the payment is amount × (1 + rate), e.g. 50 × 1.1000 = 55.00.
            return BigDecimalUtils.mul(amount, BigDecimalUtils.add("1",rate,CALCULATE_SCALE), RESULT_SCALE);
        }
    }

    //花呗支付用户实际付款
    public static String getHbAmountUserBear(String amount,String limitAmount,String rate,String userRate){
        String mul2=BigDecimalUtils.div(BigDecimalUtils.add("1",rate,CALCULATE_SCALE),BigDecimalUtils.add("1",userRate,CALCULATE_SCALE),4+amount.length());
        String stageUnitPrice=BigDecimalUtils.mul(amount,mul2,RESULT_SCALE);
        // Over the limit the cap is limitAmount; otherwise the result is amount × mul2, with mul2
        // built as in getServiceFeeUserBear.
        if(new BigDecimal(stageUnitPrice).compareTo(new BigDecimal(limitAmount))>0){
            return new BigDecimal(limitAmount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();
        }else {
            return BigDecimalUtils.mul(amount,mul2,RESULT_SCALE);
        }
    }

    //花呗支付用户实际付款
    public static String getHbAmountZeroRate(String amount,String limitAmount,String rate){
        String userPayAmount =getTotalAmountZeroRate(amount, limitAmount, rate);
        // Since the zero-rate total is amount at two places, the result is the smaller of amount
        // and limitAmount, e.g. 150 and 100 give 100.00.
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            return new BigDecimal(limitAmount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();
        }else {
            return new BigDecimal(userPayAmount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();
        }
    }

    //花呗支付本金
    public static String getHbBenjin(String amount,String limitAmount,String rate){
        String userPayAmount =getTotalAmountTemp(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            // Over the limit the principal is limit / (1 + rate), e.g. 90.91 for limit 100 and
            // rate 0.1; otherwise it is amount itself.
            return BigDecimalUtils.div(limitAmount, BigDecimalUtils.add("1",rate,CALCULATE_SCALE),RESULT_SCALE);
        }
        return new BigDecimal(amount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();
    }

    //花呗支付本金
    public static String getHbBenjinTemp(String amount,String limitAmount,String rate){
        String userPayAmount =getTotalAmountTemp(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            // Same as getHbBenjin, but both branches keep four places, e.g. 90.9091.
            return BigDecimalUtils.div(limitAmount, BigDecimalUtils.add("1",rate,CALCULATE_SCALE),CALCULATE_SCALE);
        }
        return new BigDecimal(amount).setScale(CALCULATE_SCALE,BigDecimal.ROUND_HALF_UP).toString();
    }

    //花呗支付本金
    public static String getHbBenjinTempUserBear(String amount,String limitAmount,String rate,String userRate){
        String userPayAmount =getTotalAmountUserBear(amount, limitAmount, rate,userRate);
        String mul2=BigDecimalUtils.div(BigDecimalUtils.add("1",rate,CALCULATE_SCALE),BigDecimalUtils.add("1",userRate,CALCULATE_SCALE),4+amount.length());
        String stageUnitPrice=BigDecimalUtils.mul(amount,mul2,RESULT_SCALE);
        // The limit test and the principal limit / mul2 use the same mul2 as
        // getServiceFeeUserBear.
        if(new BigDecimal(stageUnitPrice).compareTo(new BigDecimal(limitAmount))>0){
            return BigDecimalUtils.div(limitAmount,mul2,RESULT_SCALE);
        }
        return new BigDecimal(amount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();
    }

    //花呗支付本金
    public static String getHbBenjinZeroRate(String amount,String limitAmount,String rate){
        String userPayAmount =getTotalAmountZeroRate(amount, limitAmount, rate);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            // Here the rate is taken out of the principal rather than added: limit × (1 − rate)
            // over the limit and amount × (1 − rate) otherwise, e.g. 100 × 0.98 = 98.00 for rate
            // 0.02.
            return BigDecimalUtils.mul(limitAmount,BigDecimalUtils.sub("1",rate,CALCULATE_SCALE),RESULT_SCALE);
        }
        return BigDecimalUtils.mul(amount,BigDecimalUtils.sub("1",rate,CALCULATE_SCALE),RESULT_SCALE);
    }

    //最大/最小计算公式
    public static String getTotalAmountTemp(String amount,String limitAmount,String rate){
        // Uses the same formula as getTotalAmount, but a result within the limit keeps four places
        // (e.g. "55.0000") while an over-limit total has two; the callers in this class only
        // compare it with the limit.
        String divisor = BigDecimalUtils.add("1", rate,CALCULATE_SCALE);
        String userPayAmount = BigDecimalUtils.mul(amount, divisor,CALCULATE_SCALE);
        if(new BigDecimal(userPayAmount).compareTo(new BigDecimal(limitAmount))>0){
            String unitPrice = BigDecimalUtils.div(limitAmount, divisor, CALCULATE_SCALE);
            userPayAmount= BigDecimalUtils.sub(BigDecimalUtils.add(limitAmount,amount,CALCULATE_SCALE), unitPrice, RESULT_SCALE);
        }
        return userPayAmount;
    }

    //用户承担最大/最小计算公式
    public static String getTotalAmountUserBear(String amount,String maxMoney,String rateFw,String userRateFw){
        // mul is 1 + rateFw and div is 1 + userRateFw; mul2 = mul/div scales amount to the figure
        // tested against maxMoney.
        String mul=BigDecimalUtils.add("1", rateFw,CALCULATE_SCALE);
        String div=BigDecimalUtils.add("1", userRateFw, CALCULATE_SCALE);
        String mul2=BigDecimalUtils.div(mul, div,4+amount.length());
        String payFw=BigDecimalUtils.mul(amount, mul2, RESULT_SCALE);
        // Within the limit the total is amount × (1 + rateFw) at the full rate, not amount × mul2.
        String userPayAmount=BigDecimalUtils.mul(amount, mul, RESULT_SCALE);
        if(new BigDecimal(payFw).compareTo(new BigDecimal(maxMoney))>0){
            // Over the limit, amount_zf = maxMoney/mul2 is financed with the full-rate fee and the
            // rest is paid plain: for 200, 100 and rates 0.1 and 0.05, amount_zf is 95.4545 and fw
            // is 105.0000, so 200 − 95.4545 + 105.0000 = 209.55.
            String amount_zf=BigDecimalUtils.div(maxMoney, mul2,CALCULATE_SCALE);
            String fw=BigDecimalUtils.mul(amount_zf,mul,CALCULATE_SCALE);
            userPayAmount=BigDecimalUtils.add(BigDecimalUtils.sub(amount,amount_zf,CALCULATE_SCALE),fw,RESULT_SCALE);
        }
        return userPayAmount;
    }

    /**
     * 零费率金额
     */
    public static String getTotalAmountZeroRate(String amount,String limitAmount,String rate){
        String divisor = BigDecimalUtils.add("1", rate,CALCULATE_SCALE);
        String userPayAmount = BigDecimalUtils.mul(amount, divisor,CALCULATE_SCALE);
        // The result is amount to two places, and neither rate nor limit affects it.
        userPayAmount= new BigDecimal(amount).setScale(RESULT_SCALE,BigDecimal.ROUND_HALF_UP).toString();

        return userPayAmount;
    }

    /**
     * 将分换成元
     */
    public static String changeF2Y(String fen) throws Exception {
        // The pattern accepts only an optional minus sign followed by digits, so "12.5", "" or "
        // 12" throw; digit strings beyond the long range still match, but Long.valueOf then throws
        // NumberFormatException.
        if (!fen.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        // Dividing by 100 is exact, and the quotient takes the smallest scale that holds it:
        // "12345" gives "123.45", "5" gives "0.05" and "100" gives "1".
        return BigDecimal.valueOf(Long.valueOf(fen)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 将分换成元（无异常）
     */
    public static String changeF2YOrZero(String fen) {
        // Does the same conversion, but a non-matching string yields "0" instead of an exception;
        // a null fen still throws NullPointerException.
        if (!fen.matches(CURRENCY_FEN_REGEX)) {
            return "0";
        }
        return BigDecimal.valueOf(Long.valueOf(fen)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 元转换成分
     */
    public static String changeY2F(Long yuan) {
        // Multiplies by 100 exactly, e.g. 5 gives "500"; a null yuan throws NullPointerException
        // when it is unboxed.
        return BigDecimal.valueOf(yuan).multiply(new BigDecimal(100)).toString();
    }

    /**
     * 元转换成分
     */
    public static String changeY2F(String amount){
        // Strips "$", "￥" and commas before parsing, e.g. "￥1,234.567" becomes "1234.567".
        String currency =  amount.replaceAll("\\$|\\￥|\\,","");  //处理包含, ￥ 或者$的金额
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0L;
        // With no dot, two zeros are appended, so "12" becomes 1200.
        if(index == -1){
            amLong = Long.valueOf(currency+"00");
        }else if(length - index >= 3){
            amLong = Long.valueOf((currency.substring(0, index+3)).replace(".",""));
        }else if(length - index == 2){
            amLong = Long.valueOf((currency.substring(0, index+2)).replace(".","")+0);
        }else{
            amLong = Long.valueOf((currency.substring(0, index+1)).replace(".","")+"00");
        }
        // A leading minus passes through, so "-1.5" gives "-150"; any other stray character makes
        // Long.valueOf throw NumberFormatException.
        return amLong.toString();
    }

}
