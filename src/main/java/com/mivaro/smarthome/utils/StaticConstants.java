/*
 * Nested interfaces collect fixed string codes for tracking pages and clicked elements, one
 * interface per screen or feature area, with no behaviour of their own. Page codes grow by
 * appending digits to a parent code. For example, the three-digit page "007" has five-digit
 * children "00701" to "00710". Element codes are nine-digit strings whose first three digits often
 * equal a page code, so Login's "001001001" starts with loginPage's "001". Interface fields are
 * implicitly public, static and final, and such compile-time constants are copied into each class
 * that reads them, so changing a value means recompiling those readers.
 */
package com.mivaro.smarthome.utils;

/**
 * 常量类接口【包括页面埋点号、元素埋点号】
 */
public interface StaticConstants {
    /**
     * Holds three-digit codes for top-level pages. Each nested child interface extends its
     * parent's code with two more digits, counting from "01". For example, firstPage "007" plus
     * "01" gives addDevicePage "00701".
     */
    interface PageNum {
        String loginPage = "001";
        String registerPage = "002";
        /**
         * The top-level codes here are not consecutive (001, 002, 007, 008, 015). Later interfaces
         * also use 003, 004, 005, 009, 011 and 016 to 019, but only as leading digits of element
         * codes, never as page constants.
         */
        String firstPage = "007";
        String communityPage = "008";
        String minePage = "015";
        /**
         * Children of firstPage run "00701" through "00710" with no gaps, and each keeps the
         * parent's "007" in front.
         */
        interface firstPageChild{
            String addDevicePage = "00701";
            String scanAddDevicePage = "00702";
            String bTAddDevicePage = "00703";
            String connectDevcicePage = "00704";
            String bindDevicePage = "00705";
            String lookForDevicePage = "00706";
            String testCenterPage = "00707";
            String configEvoPage = "00708";
            String createEvoPage = "00709";
            String editEvoPage = "00710";
        }
        /**
         * Children of communityPage run "00801" to "00806", each prefixed with the parent's "008".
         */
        interface communityPageChild{
            String topicListPage = "00801";
            String topicContentPage = "00802";
            String eBuyFirstPage = "00803";
            String netConfigPage = "00804";
            String infoConfigPage = "00805";
            String receiveAddressPage = "00806";
        }
        /**
         * Children of minePage start "01501" and then continue from "01503" to "01507". No
         * constant in this group holds "01502".
         */
        interface minePageChild{
            String myServicePage = "01501";
            String serviceRecordPage = "01503";
            String applicationBookPage = "01504";
            String normalProblemPage = "01505";
            String connectUsPage = "01506";
            String aboutUsPage = "01507";
        }
    }

    /**
     * The first three digits match PageNum.loginPage and the last three count 001 to 005. The two
     * registration entries and the user agreement also carry the login page prefix "001", not
     * registerPage's "002".
     */
    interface Login{
        String ELEMENT_NO_001001001 = "001001001";   //登录
        String ELEMENT_NO_001001002 = "001001002";   //忘记密码
        String ELEMENT_NO_001001003 = "001001003";   //注册-手机快捷注册
        String ELEMENT_NO_001001004 = "001001004";   //注册-邮箱注册
        String ELEMENT_NO_001001005 = "001001005";   //注册-用户协议
    }

    /**
     * Every code starts with registerPage's "002". The middle triple is 001 for the first seven
     * entries and 002 for the three verification-code entries, and the last three digits restart
     * at 001 in each middle group.
     */
    interface Register{
        String ELEMENT_NO_002001001 = "002001001"; //上一步
        String ELEMENT_NO_002001002 = "002001002"; //提交密码
        String ELEMENT_NO_002001003 = "002001003"; //下一步
        String ELEMENT_NO_002001004 = "002001004"; //确认密码
        String ELEMENT_NO_002001005 = "002001005"; //新窗口打开会员服务
        String ELEMENT_NO_002001006 = "002001006"; //隐私保护声明
        String ELEMENT_NO_002001007 = "002001007"; //条款信息
        String ELEMENT_NO_002002001 = "002002001"; //点击提交验证码
        String ELEMENT_NO_002002002 = "002002002"; //获取验证码
        String ELEMENT_NO_002002003 = "002002003"; //获取语音验证码
    }

    /**
     * Prefixes are mixed here. Five codes start with loginPage's "001" under middle triple 002,
     * while the return click starts with "018", which no page constant defines.
     */
    interface Topic{
        String ELEMENT_NO_001002001 = "001002001"; //回车键
        String ELEMENT_NO_001002002 = "001002002"; //轮播
        String ELEMENT_NO_001002003 = "001002003"; //点击话题
        String ELEMENT_NO_001002004 = "001002004"; //点赞
        String ELEMENT_NO_001002005 = "001002005"; //发评论
        /**
         * This value equals RefrigeratorClick.ELEMENT_NO_003001001. Anything that receives only
         * the string sees the two constants as one element.
         */
        String ELEMENT_NO_018001001 = "018001001"; //点击返回
    }



    /**
     * Holds two families of codes: the first block starts with "003", and the rest start with
     * firstPage's "007". Within "007", going by the labels, the middle triples 002 to 008 separate
     * device controls, binding, scenes, lectures and services, international service, the npc and
     * texture items, and version pop-ups. Scene, DeviceConfigNet and DeviceDiscern continue some
     * of these blocks, so a new number must be checked against them too.
     */
    interface Home {
        String ELEMENT_NO_003001001 = "003001001";   //点击下拉刷新
        String ELEMENT_NO_003001002 = "003001002";   //设备点击跳转
        String ELEMENT_NO_003002001 = "003002001";   //场景执行
        String ELEMENT_NO_003002002 = "003002002";   //一键控制
        String ELEMENT_NO_003003001 = "003003001";   //场景点击跳转更多
        String ELEMENT_NO_003003002 = "003003002";   //场景点击跳转wifi场景
        String ELEMENT_NO_003003003 = "003003003";   //场景点击跳转我的云管家场景
        /**
         * This value is eight characters long, one fewer than the nine-digit codes around it.
         * Appending one digit such as "1" gives "003005001", which sits between the 003003 and
         * 003009 blocks here.
         */
        String ELEMENT_NO_00300500_PREFIX   = "00300500"; //底部菜单
        /**
         * The 003009 block counts 001 to 039 without gaps, covering the comment list page, the
         * home tabs, device cards, topic cards and the weather strip.
         */
        String ELEMENT_NO_003009001 = "003009001";   //智能主页
        String ELEMENT_NO_003009002 = "003009002";   //家庭圈（评论列表页）
        String ELEMENT_NO_003009003 = "003009003";   //设备控制(评论列表页）
        String ELEMENT_NO_003009004 = "003009004";   //云管家（评论列表页）
        String ELEMENT_NO_003009005 = "003009005";   //发送（评论列表页）
        String ELEMENT_NO_003009006 = "003009006";   //执行场景（评论列表页）
        String ELEMENT_NO_003009007 = "003009007";   //设备列表（评论列表页）
        String ELEMENT_NO_003009008 = "003009008";   //全屋设备（评论列表页）
        String ELEMENT_NO_003009009 = "003009009";   //当前区域（评论列表页）
        String ELEMENT_NO_003009010 = "003009010";   //更多云管家（评论列表页）
        String ELEMENT_NO_003009011 = "003009011";   //首页话题（智慧家庭）
        String ELEMENT_NO_003009012 = "003009012";   //评论回复（家庭圈）
        String ELEMENT_NO_003009013 = "003009013";   //评论（家庭圈）
        String ELEMENT_NO_003009014 = "003009014";   //讲座（家庭圈）
        String ELEMENT_NO_003009015 = "003009015";   //讲座名称（家庭圈）
        String ELEMENT_NO_003009016 = "003009016";   //首页（智慧家庭）
        String ELEMENT_NO_003009017 = "003009017";   //家庭圈（智慧家庭）
        String ELEMENT_NO_003009018 = "003009018";   //设备（智慧家庭）
        String ELEMENT_NO_003009019 = "003009019";   //云管家（智慧家庭）
        String ELEMENT_NO_003009020 = "003009020";   //扩展区域（智慧家庭）
        String ELEMENT_NO_003009021 = "003009021";   //图片（设备）
        String ELEMENT_NO_003009022 = "003009022";   //设备名称（设备）
        String ELEMENT_NO_003009023 = "003009023";   //在线状态（设备）
        String ELEMENT_NO_003009024 = "003009024";   //曲线图（设备）
        String ELEMENT_NO_003009025 = "003009025";   //温度数值（设备）
        String ELEMENT_NO_003009026 = "003009026";   //执行动作（设备）
        String ELEMENT_NO_003009027 = "003009027";   //添加设备
        String ELEMENT_NO_003009028 = "003009028";   //区域扩展
        String ELEMENT_NO_003009029 = "003009029";   //话题logo（话题）
        String ELEMENT_NO_003009030 = "003009030";   //阅读数点赞数（话题）
        String ELEMENT_NO_003009031 = "003009031";   //话题评论（话题）
        String ELEMENT_NO_003009032 = "003009032";   //话题内容（话题）
        String ELEMENT_NO_003009033 = "003009033";   //logo（智慧家庭）
        String ELEMENT_NO_003009034 = "003009034";   //区域名称（智慧家庭）
        String ELEMENT_NO_003009035 = "003009035";   //天气范围（智慧家庭）
        String ELEMENT_NO_003009036 = "003009036";   //天气图标（智慧家庭）
        String ELEMENT_NO_003009037 = "003009037";   //湿度（智慧家庭）
        String ELEMENT_NO_003009038 = "003009038";   //pm2.5（智慧家庭）
        String ELEMENT_NO_003009039 = "003009039";   //空气质量（智慧家庭）
        /**
         * From here on the codes carry the "007" prefix of PageNum.firstPage. The 007002 block
         * counts 001 to 043, and DeviceDiscern continues it with 044 and 045.
         */
        String ELEMENT_NO_007002001 = "007002001"; //底部导航
        String ELEMENT_NO_007002002 = "007002002"; //智慧家庭
        String ELEMENT_NO_007002003 = "007002003"; //蓝牙呼吸灯
        String ELEMENT_NO_007002004 = "007002004"; //智能遥控器（中央空调）
        String ELEMENT_NO_007002005 = "007002005"; //智能遥控器（电视）
        String ELEMENT_NO_007002006 = "007002006"; //智能遥控器（ipad）
        String ELEMENT_NO_007002007 = "007002007"; //广告图片
        String ELEMENT_NO_007002008 = "007002008"; //遥控器（电风扇）
        String ELEMENT_NO_007002009 = "007002009"; //云管家
        String ELEMENT_NO_007002010 = "007002010"; //讲座
        String ELEMENT_NO_007002011 = "007002011"; //新品上市
        String ELEMENT_NO_007002012 = "007002012"; //添加设备
        String ELEMENT_NO_007002013 = "007002013"; //设备管理-设备栏
        String ELEMENT_NO_007002014 = "007002014"; //设备管理-编辑设备
        String ELEMENT_NO_007002015 = "007002015"; //关灯
        String ELEMENT_NO_007002016 = "007002016"; //开灯
        String ELEMENT_NO_007002017 = "007002017"; //粉
        String ELEMENT_NO_007002018 = "007002018"; //闪烁
        String ELEMENT_NO_007002019 = "007002019"; //绿
        String ELEMENT_NO_007002020 = "007002020"; //红
        String ELEMENT_NO_007002021 = "007002021"; //蓝
        String ELEMENT_NO_007002022 = "007002022"; //多彩
        String ELEMENT_NO_007002023 = "007002023"; //制冷
        String ELEMENT_NO_007002024 = "007002024"; //送风
        String ELEMENT_NO_007002025 = "007002025"; //自动
        String ELEMENT_NO_007002026 = "007002026"; //制热
        String ELEMENT_NO_007002027 = "007002027"; //增温
        String ELEMENT_NO_007002028 = "007002028"; //降温
        String ELEMENT_NO_007002029 = "007002029"; //关机
        String ELEMENT_NO_007002030 = "007002030"; //DLA
        String ELEMENT_NO_007002031 = "007002031"; //静音
        String ELEMENT_NO_007002032 = "007002032"; //风速
        String ELEMENT_NO_007002033 = "007002033"; //方向
        String ELEMENT_NO_007002034 = "007002034"; //美眠
        String ELEMENT_NO_007002035 = "007002035"; //定时
        String ELEMENT_NO_007002036 = "007002036"; //风量-
        String ELEMENT_NO_007002037 = "007002037"; //风量
        String ELEMENT_NO_007002038 = "007002038"; //模式
        String ELEMENT_NO_007002039 = "007002039"; //摆头
        String ELEMENT_NO_007002040 = "007002040"; //定时1小时
        String ELEMENT_NO_007002041 = "007002041"; //定时2小时
        String ELEMENT_NO_007002042 = "007002042"; //定时4小时
        String ELEMENT_NO_007002043 = "007002043"; //取消
        /**
         * The middle triple moves to 003 for the add-device and binding steps. That block runs 001
         * to 013 here, and DeviceConfigNet adds 014.
         */
        String ELEMENT_NO_007003001 = "007003001"; //确定
        String ELEMENT_NO_007003002 = "007003002"; //进入MI配对
        String ELEMENT_NO_007003003 = "007003003"; //进入易联配对
        String ELEMENT_NO_007003004 = "007003004"; //绑定
        String ELEMENT_NO_007003005 = "007003005"; //进入物联网开放平台
        String ELEMENT_NO_007003006 = "007003006"; //手动添加
        String ELEMENT_NO_007003007 = "007003007"; //绑定易商家
        String ELEMENT_NO_007003008 = "007003008"; //下一步
        String ELEMENT_NO_007003009 = "007003009"; //点击蓝牙呼吸灯
        String ELEMENT_NO_007003010 = "007003010"; //绑定扫描
        String ELEMENT_NO_007003011 = "007003011"; //绑定设定无线网络
        String ELEMENT_NO_007003012 = "007003012"; //绑定配置无线设备
        /**
         * DeviceConfigNet.ELEMENT_NO_007003013 holds the same string. Any comparison by value
         * treats the two as the same element even though their labels differ.
         */
        String ELEMENT_NO_007003013 = "007003013"; //点击放弃
        /**
         * The scene block 007004 runs 001 to 014 here, and Scene continues it with 015 and 016.
         */
        String ELEMENT_NO_007004001 = "007004001"; //浏览全部场景
        String ELEMENT_NO_007004002 = "007004002"; //场景的删除
        String ELEMENT_NO_007004003 = "007004003"; //场景的编辑
        String ELEMENT_NO_007004004 = "007004004"; //直接编辑的时候点击场景条件下添加更多
        String ELEMENT_NO_007004005 = "007004005"; //编辑场景完成
        String ELEMENT_NO_007004006 = "007004006"; //点击自定义场景图片进行修改
        String ELEMENT_NO_007004007 = "007004007"; //点击编辑场景名称进行修改
        String ELEMENT_NO_007004008 = "007004008"; //点击执行动作下添加更多
        String ELEMENT_NO_007004009 = "007004009"; //点击完成按钮
        String ELEMENT_NO_007004010 = "007004010"; //点击手动触发设置图标
        String ELEMENT_NO_007004011 = "007004011"; //场景新建点击添加场景
        String ELEMENT_NO_007004012 = "007004012"; //场景详情
        String ELEMENT_NO_007004013 = "007004013"; //场景详情输入名称
        String ELEMENT_NO_007004014 = "007004014"; //场景详情上一步
        /**
         * The lecture and service block 007005 has no 007005004 constant. Its codes jump from 003
         * to 005.
         */
        String ELEMENT_NO_007005001 = "007005001";//  开启讲座
        String ELEMENT_NO_007005002 = "007005002";//  查看回放
        String ELEMENT_NO_007005003 = "007005003";//  购买设备
        String ELEMENT_NO_007005005 = "007005005";//  客服列表
        String ELEMENT_NO_007005006 = "007005006";//  保险服务
        String ELEMENT_NO_007005007 = "007005007";//  房产中介服务
        String ELEMENT_NO_007005008 = "007005008";//   测试服务
        String ELEMENT_NO_007005009 = "007005009";//  返回到云管家
        String ELEMENT_NO_007005010 = "007005010";//  更新固件
        String ELEMENT_NO_007005011 = "007005011";//  更新语音
        String ELEMENT_NO_007005012 = "007005012";//  设备更新信息
        String ELEMENT_NO_007005013 = "007005013";//  取消更新
        String ELEMENT_NO_007005014 = "007005014";//  重试更新
        String ELEMENT_NO_007005015 = "007005015";//  点击讲座详情
        String ELEMENT_NO_007005016 = "007005016";//  点击讲座日历
        /**
         * The 007006 block counts 001 to 004. The four labels all refer to the international
         * service.
         */
        String ELEMENT_NO_007006001 = "007006001";//  链接到国际服务
        String ELEMENT_NO_007006002 = "007006002";//  国际服务报修
        String ELEMENT_NO_007006003 = "007006003";//  国际服务服务记录
        String ELEMENT_NO_007006004 = "007006004";//  国际服务确定
        String ELEMENT_NO_007007001 = "007007001";//  npc按钮
        String ELEMENT_NO_007007002 = "007007002";//  默认模型载入
        String ELEMENT_NO_007007003 = "007007003";//  输入设备名称
        String ELEMENT_NO_007007004 = "007007004";//  选择设备
        String ELEMENT_NO_007007005 = "007007005";//  贴图车间下载
        String ELEMENT_NO_007007006 = "007007006";//  贴图车间应用编辑
        String ELEMENT_NO_007007007 = "007007007";//  设置npc是否显示
        String ELEMENT_NO_007007008 = "007007008";//  输入npc名称
        /**
         * The 007008 block counts 001 to 007 and ends the Home interface.
         */
        String ELEMENT_NO_007008001 = "007008001";//点击按钮
        String ELEMENT_NO_007008002 = "007008002";//关闭在线版本弹框
        String ELEMENT_NO_007008003 = "007008003";//关闭离线版本弹框
        String ELEMENT_NO_007008004 = "007008004";//进入在线公版页面
        String ELEMENT_NO_007008005 = "007008005";//进入离线公版页面
        String ELEMENT_NO_007008006 = "007008006";//更新在线离线版本
        String ELEMENT_NO_007008007 = "007008007";//打开自定义区域按钮
    }


    /**
     * The prefix "008" matches PageNum.communityPage, and all codes use middle triple 002. The
     * sequence skips 008002008, going from 007 to 009.
     */
    interface Community {
        String ELEMENT_NO_008002001 = "008002001"; //列表修改
        String ELEMENT_NO_008002002 = "008002002"; //话题名字
        String ELEMENT_NO_008002003 = "008002003"; //话题
        String ELEMENT_NO_008002004 = "008002004"; //回复人
        String ELEMENT_NO_008002005 = "008002005"; //回复
        String ELEMENT_NO_008002006 = "008002006"; //点赞
        String ELEMENT_NO_008002007 = "008002007"; //分享按钮
        String ELEMENT_NO_008002009 = "008002009"; //修改收货地址
        String ELEMENT_NO_008002010 = "008002010"; //验证码获取
    }

    /**
     * Continues Home's 007004 block after its last value, 007004014, so these take 015 and 016.
     * Both entries carry the same label.
     */
    interface Scene {
        String ELEMENT_NO_007004015 = "007004015";   //自定义
        String ELEMENT_NO_007004016 = "007004016";   //自定义
    }
    /**
     * Continues Home's 007003 block. The first value repeats Home's 007003013, and the second adds
     * 007003014.
     */
    interface DeviceConfigNet {
        String ELEMENT_NO_007003013 = "007003013";   //流程
        String ELEMENT_NO_007003014 = "007003014";   //配置
    }
    /**
     * Continues Home's 007002 block after its last value, 007002043, with 044 and 045.
     */
    interface DeviceDiscern {
        String ELEMENT_NO_007002044 = "007002044";   //扫描
        String ELEMENT_NO_007002045 = "007002045";   //手动添加
    }
    /**
     * Codes start with "016", which no page constant defines. The first value equals
     * RefrigeratorClick.ELEMENT_NO_001001001.
     */
    interface Widget {
        String ELEMENT_NO_016001001 = "016001001";  //自动
        String ELEMENT_NO_016001002 = "016001002";  //手动
        String ELEMENT_NO_016001003 = "016001003";  //添加
    }

    /**
     * The prefix "015" matches PageNum.minePage. The 001 group counts 001 to 024 but has no
     * 015001004, and the 004 group counts 001 to 006.
     */
    interface Mine {
        String ELEMENT_NO_015001001 = "015001001"; //点击my service图片
        String ELEMENT_NO_015001002 = "015001002"; //点击service number
        String ELEMENT_NO_015001003 = "015001003"; //点击话题
        String ELEMENT_NO_015001005 = "015001005"; //点击intelligent appliance中的installation page
        String ELEMENT_NO_015001006 = "015001006"; //点击intelligent appliance中的device manager
        String ELEMENT_NO_015001007 = "015001007"; //点击intelligent appliance中的accessory manager
        String ELEMENT_NO_015001008 = "015001008"; //点击intelligent home中的intelligent household
        String ELEMENT_NO_015001009 = "015001009"; //点击intelligent home中的manager rcu
        String ELEMENT_NO_015001010 = "015001010"; //点击intelligent home中的delivery address
        String ELEMENT_NO_015001011 = "015001011"; //点击intelligent home中的view qr code
        String ELEMENT_NO_015001012 = "015001012"; //点击home manager的im按钮
        String ELEMENT_NO_015001013 = "015001013"; //点击home manager的vip按钮
        String ELEMENT_NO_015001014 = "015001014"; //点击home manager的wift cloud跳转
        String ELEMENT_NO_015001015 = "015001015"; //点击all orders
        String ELEMENT_NO_015001016 = "015001016"; //点击未付款
        String ELEMENT_NO_015001017 = "015001017"; //点击已付款
        String ELEMENT_NO_015001018 = "015001018"; //点击物流信息
        String ELEMENT_NO_015001019 = "015001019"; //点击已收货
        String ELEMENT_NO_015001020 = "015001020"; //点击what's up
        String ELEMENT_NO_015001021 = "015001021"; //点击about us
        String ELEMENT_NO_015001022 = "015001022"; //点击版本更新
        String ELEMENT_NO_015001023 = "015001023"; //点击系統升级
        String ELEMENT_NO_015001024 = "015001024"; //点击给显示名称名字
        String ELEMENT_NO_015004001 = "015004001"; //输入邮件
        String ELEMENT_NO_015004002 = "015004002"; //分享
        String ELEMENT_NO_015004003 = "015004003"; //点击反馈
        String ELEMENT_NO_015004004 = "015004004"; //输入故障
        String ELEMENT_NO_015004005 = "015004005"; //点击退出登录
        String ELEMENT_NO_015004006 = "015004006"; //点击登录其他账号
    }


    /**
     * All codes start with "005", and the middle triples run 001 to 003. Recipe picks up the same
     * prefix at middle triple 004, so the two interfaces share one numbering space.
     */
    interface FoodManager{
        String ELEMENT_NO_005001001 = "005001001"; //生鲜中心
        String ELEMENT_NO_005001002 = "005001002"; //快速补货
        String ELEMENT_NO_005001003 = "005001003"; //查看食谱
        String ELEMENT_NO_005002001 = "005002001"; //编辑清单
        String ELEMENT_NO_005003001 = "005003001"; //保存清单
    }
    /**
     * The middle triple does not follow the step number in the labels one for one. Steps one and
     * two share 004 (ELEMENT_NO_005004006 is a second-step item), steps three and four share 005,
     * and steps six and seven share 007. Steps five and eight to eleven each have their own
     * triple.
     */
    interface Recipe{
        String ELEMENT_NO_005004001 = "005004001"; //第一步点击返回
        String ELEMENT_NO_005004002 = "005004002"; //第一步点击添加封面
        String ELEMENT_NO_005004003 = "005004003"; //第一步点击输入标题
        String ELEMENT_NO_005004004 = "005004004"; //第一步点击公开类型
        String ELEMENT_NO_005004005 = "005004005"; //第一步点击选择下一页
        String ELEMENT_NO_005004006 = "005004006"; //第二步点击输入主料名称
        String ELEMENT_NO_005004007 = "005004007"; //第二步点击输入主料数量
        String ELEMENT_NO_005004008 = "005004008"; //第二步点击更多主料
        String ELEMENT_NO_005004009 = "005004009"; //第二步点击输入辅料名称
        String ELEMENT_NO_005004010 = "005004010"; //第二步辅料数量
        String ELEMENT_NO_005005001 = "005005001"; //第三步点击输入描述
        String ELEMENT_NO_005005002 = "005005002"; //第三步点击添加图片
        String ELEMENT_NO_005005003 = "005005003"; //第三步点击添加步骤输入本步描述
        String ELEMENT_NO_005005004 = "005005004"; //第三步点击添加步骤更多步骤
        String ELEMENT_NO_005005005 = "005005005"; //第三步点击删除更多步骤
        String ELEMENT_NO_005005006 = "005005006"; //第三步 点击下一页
        String ELEMENT_NO_005005007 = "005005007"; //第三步点击保存
        String ELEMENT_NO_005005008 = "005005008"; //第四步点击保存模版
        String ELEMENT_NO_005005009 = "005005009"; //第四步点击删除模版
        String ELEMENT_NO_005005010 = "005005010"; //第四步点击下一页
        String ELEMENT_NO_005005011 = "005005011"; //第四步点击输入制作标题
        String ELEMENT_NO_005005012 = "005005012"; //第四步输入本次制作描述
        String ELEMENT_NO_005005013 = "005005013"; //第四步选择制作类型
        String ELEMENT_NO_005005014 = "005005014"; //第四步点击选择主料
        String ELEMENT_NO_005005015 = "005005015"; //第四步点击选择辅料
        String ELEMENT_NO_005005016 = "005005016"; //第四步点击其他主料
        String ELEMENT_NO_005005017 = "005005017"; //第四步点击其他辅料
        String ELEMENT_NO_005005018 = "005005018"; //第四步点击保存清单
        String ELEMENT_NO_005005019 = "005005019"; //第四步点击自助烹饪
        String ELEMENT_NO_005005020 = "005005020"; //第四步点击保存食谱
        String ELEMENT_NO_005005021 = "005005021"; //第四步点击分享
        String ELEMENT_NO_005005022 = "005005022"; //第四步点击分享新浪
        String ELEMENT_NO_005005023 = "005005023"; //第四步分享微信
        String ELEMENT_NO_005005024 = "005005024"; //第四步分享QQ
        String ELEMENT_NO_005006001 = "005006001"; //第五步点击上一步
        String ELEMENT_NO_005006002 = "005006002"; //第五步点击输入难度
        String ELEMENT_NO_005006003 = "005006003"; //第五步点击输入口味
        String ELEMENT_NO_005006004 = "005006004"; //第五步点击输入健康分析
        String ELEMENT_NO_005006005 = "005006005"; //第五步点击输入建议
        String ELEMENT_NO_005006006 = "005006006"; //第五步点击开始自助烹饪
        String ELEMENT_NO_005006007 = "005006007"; //第五步点击开启烹饪
        String ELEMENT_NO_005006008 = "005006008"; //第五步点击切换菜谱
        String ELEMENT_NO_005006009 = "005006009"; //第五步点击保存清单
        String ELEMENT_NO_005006010 = "005006010"; //第五步点击我的烹饪历史

        /**
         * The 007 block counts 001 to 023 but has no 005007021. Its last three entries jump from
         * 020 to 022.
         */
        String ELEMENT_NO_005007001 = "005007001"; //第六步点击保存公共食谱
        String ELEMENT_NO_005007002 = "005007002"; //第六步点击舍弃
        String ELEMENT_NO_005007003 = "005007003"; //第七步点击脱水果蔬
        String ELEMENT_NO_005007004 = "005007004"; //第七步点击腌制食品
        String ELEMENT_NO_005007005 = "005007005"; //第七步肉蛋水产
        String ELEMENT_NO_005007006 = "005007006"; //第七步点击我的菜谱
        String ELEMENT_NO_005007007 = "005007007"; //第七步点击确认
        String ELEMENT_NO_005007008 = "005007008"; //第七步程度一
        String ELEMENT_NO_005007009 = "005007009"; //第七步程度二
        String ELEMENT_NO_005007010 = "005007010"; //第七步程度三
        String ELEMENT_NO_005007011 = "005007011"; //第七步点击公开
        String ELEMENT_NO_005007012 = "005007012"; //第七步点击私有
        String ELEMENT_NO_005007013 = "005007013"; //第七步点击保存公共食谱
        String ELEMENT_NO_005007014 = "005007014"; //第七步点击保存
        String ELEMENT_NO_005007015 = "005007015"; //第七步点击保存本地
        String ELEMENT_NO_005007016 = "005007016"; //第七步点击重新保存
        String ELEMENT_NO_005007017 = "005007017"; //第七步点击返回
        String ELEMENT_NO_005007018 = "005007018"; //第七步点击放弃烹饪
        String ELEMENT_NO_005007019 = "005007019"; //第七步点击我要评论
        String ELEMENT_NO_005007020 = "005007020"; //第七步点击点赞
        String ELEMENT_NO_005007022 = "005007022"; //第七步点击我要回复
        String ELEMENT_NO_005007023 = "005007023"; //第七步点击回复评论

        /**
         * The 008 block counts 001 to 020. Entries 011 and 019 carry the same label, so only the
         * value tells them apart.
         */
        String ELEMENT_NO_005008001 = "005008001"; //第八步点击返回
        String ELEMENT_NO_005008002 = "005008002"; //第八步点击搜索
        String ELEMENT_NO_005008003 = "005008003"; //第八步点击附近人
        String ELEMENT_NO_005008004 = "005008004"; //第八步点击扫一扫
        String ELEMENT_NO_005008005 = "005008005"; //第八步点击头像
        String ELEMENT_NO_005008006 = "005008006"; //第八步点击编辑
        String ELEMENT_NO_005008007 = "005008007"; //第八步点击最新
        String ELEMENT_NO_005008008 = "005008008"; //第八步点击最热
        String ELEMENT_NO_005008009 = "005008009"; //第八步点击关注
        String ELEMENT_NO_005008010 = "005008010"; //第八步点击品味
        String ELEMENT_NO_005008011 = "005008011"; //第八步点击我要评论
        String ELEMENT_NO_005008012 = "005008012"; //第八步点击我要回复
        String ELEMENT_NO_005008013 = "005008013"; //第八步点击回复评论
        String ELEMENT_NO_005008014 = "005008014"; //第八步点击查看评论
        String ELEMENT_NO_005008015 = "005008015"; //第八步点击赞
        String ELEMENT_NO_005008016 = "005008016"; //第八步点击评论按钮
        String ELEMENT_NO_005008017 = "005008017"; //第八步点击关注摸个人
        String ELEMENT_NO_005008018 = "005008018"; //第八步点击取消关注
        String ELEMENT_NO_005008019 = "005008019"; //第八步点击我要评论
        String ELEMENT_NO_005008020 = "005008020"; //第八步点击推荐人
        /**
         * Steps nine, ten and eleven use middle triples 009, 010 and 011. Each starts again at
         * 001.
         */
        String ELEMENT_NO_005009001 = "005009001"; //第九步点击按钮
        String ELEMENT_NO_005009002 = "005009002"; //第九步点击按钮缓存
        String ELEMENT_NO_005009003 = "005009003"; //第九步点击按钮查看大图
        String ELEMENT_NO_005009004 = "005009004"; //第九步点击按钮重新下载
        String ELEMENT_NO_005009005 = "005009005"; //第九步点击续时
        String ELEMENT_NO_005009006 = "005009006"; //第九步点击立即开启
        String ELEMENT_NO_005009007 = "005009007"; //第九步点击自动关闭
        String ELEMENT_NO_005009008 = "005009008"; //第九步点击改变
        String ELEMENT_NO_005009009 = "005009009"; //第九步点击重新开始自助烹饪
        String ELEMENT_NO_005009010 = "005009010"; //第九步点击倒计时重新开始自助烹饪
        String ELEMENT_NO_005010001 = "005010001"; //第十步点击返回
        String ELEMENT_NO_005010002 = "005010002"; //第十步点击搜索图标
        String ELEMENT_NO_005010003 = "005010003"; //第十步点击最热
        String ELEMENT_NO_005010004 = "005010004"; //第十步点击最新
        String ELEMENT_NO_005010005 = "005010005"; //第十步点开图
        String ELEMENT_NO_005010006 = "005010006"; //第十步点击搜索按钮
        String ELEMENT_NO_005010007 = "005010007"; //第十步点击返回主页
        String ELEMENT_NO_005011001 = "005011001"; //第十一步点击编辑
        String ELEMENT_NO_005011002 = "005011002"; //第十一步点击新增
        String ELEMENT_NO_005011003 = "005011003"; //第十一步点击完成
        String ELEMENT_NO_005011004 = "005011004"; //第十一步点击删除图片

    }

    /**
     * Constant names and their values follow different numbering. A name's digits reuse Login- and
     * Register-style numbers, while the value carries prefixes 016 to 019, as in
     * ELEMENT_NO_001001002 holding "016021001". The names repeat Login's and Register's but do not
     * clash with them, because each is reached through its own interface. Only the value is seen
     * by whatever reads it.
     */
    interface RefrigeratorClick{
        /**
         * This value equals Widget.ELEMENT_NO_016001001. The two cannot be told apart by string.
         */
        String ELEMENT_NO_001001001 = "016001001"; //点击返回按钮
        String ELEMENT_NO_001001002 = "016021001"; //点击扫码按钮
        String ELEMENT_NO_001001003 = "016003001"; //点击食材管理按钮
        String ELEMENT_NO_001001004 = "016004001"; //点击鲜活按钮
        String ELEMENT_NO_001001005 = "016005001"; //点击清洗按钮
        String ELEMENT_NO_001001006 = "016006001"; //点击美容按钮
        String ELEMENT_NO_001001007 = "016007001"; //点击易护按钮
        String ELEMENT_NO_001001008 = "016008001"; //点击减区按钮
        String ELEMENT_NO_001001009 = "016009001"; //点击中药按钮


        /**
         * Name prefix 002 maps to value prefix 017. The middle triples 001 to 003 are the same in
         * name and value.
         */
        String ELEMENT_NO_002001001 = "017001001"; //点击左翻页
        String ELEMENT_NO_002002001 = "017002001"; //点击右翻页
        String ELEMENT_NO_002003001 = "017003001"; //点击选中点

        /**
         * Name prefix 003 maps to value prefix 018. The first value equals
         * Topic.ELEMENT_NO_018001001.
         */
        String ELEMENT_NO_003001001 = "018001001"; //点击返回
        String ELEMENT_NO_003002001 = "018002001"; //点击刷新
        String ELEMENT_NO_003003001 = "018003001"; //刷新故障日志
        String ELEMENT_NO_003004001 = "018004001"; //点击清理按钮

        /**
         * Name prefix 004 maps to value prefix 019, with middle triples 001 to 003.
         */
        String ELEMENT_NO_004001001 = "019001001"; //点击查看食谱
        String ELEMENT_NO_004002001 = "019002001"; //点击创建食谱
        String ELEMENT_NO_004003001 = "019003001"; //查看我的食谱

    }
    //support ppTV
    interface PPTV{
        /**
         * The page values are text labels made of two parts joined by an underscore, not numeric
         * codes as in PageNum. HOME and SEARCH share the same first part, and the other category
         * pages share theirs.
         */
        interface PPTVPage{
            String HOME = "首页_首页热门";
            String SPORTS = "视频分类_体育频道";
            String FILM = "视频分类_电影";
            String ANIMATION = "视频分类_动漫";
            String TV = "视频分类_电视剧";
            String VARIETY = "视频分类_综艺";
            String MY = "视频分类_我的";
            String DETAIL = "视频列表_视频详情";
            String SEARCH = "首页_搜索";
        }
        /**
         * Codes start with "009" or "011". Several category labels appear twice, once in the
         * 011001 group and once under their own middle triple. For example, the film category has
         * both 011001005 and 011003001.
         */
        interface PPTVClick{
            String ELEMENT_NO_009007001 = "009007001";//分享
            String ELEMENT_NO_011001001 = "011001001";//搜索
            String ELEMENT_NO_011001002 = "011001002";//查看影视活动
            String ELEMENT_NO_011001003 = "011001003";//查看会员中心
            String ELEMENT_NO_011001004 = "011001004";//查看视频详情
            String ELEMENT_NO_011001005 = "011001005";//电影分类
            String ELEMENT_NO_011001006 = "011001006";//更多
            String ELEMENT_NO_011001007 = "011001007";//轮播图片
            String ELEMENT_NO_011001008 = "011001008";//电视剧分类
            String ELEMENT_NO_011001009 = "011001009";//选集
            String ELEMENT_NO_011001010 = "011001010";//查看更详细的影视活动
            String ELEMENT_NO_011001011 = "011001011";//动漫分类
            String ELEMENT_NO_011001012 = "011001012";//综艺分类
            String ELEMENT_NO_011001013 = "011001013";//剧集
            String ELEMENT_NO_011002001 = "011002001";//体育频道
            String ELEMENT_NO_011003001 = "011003001";//电影分类
            String ELEMENT_NO_011004001 = "011004001";//动漫分类
            String ELEMENT_NO_011005001 = "011005001";//电视剧分类
            String ELEMENT_NO_011006001 = "011006001";//综艺分类
            String ELEMENT_NO_011007001 = "011007001";//返回
            String ELEMENT_NO_011007002 = "011007002";//上一页
            String ELEMENT_NO_011007003 = "011007003";//下一页
            String ELEMENT_NO_011007004 = "011007004";//全屏
            String ELEMENT_NO_011008001 = "011008001";//历史记录
            String ELEMENT_NO_011008002 = "011008002";//下载记录
            String ELEMENT_NO_011008003 = "011008003";//个人设置
            String ELEMENT_NO_011008004 = "011008004";//退出
            String ELEMENT_NO_011009001 = "011009001";//模拟器模式
            String ELEMENT_NO_011009002 = "011009002";//自适应模式
        }
    }


    /**
     * Click codes use prefix "004" with middle triple 037. The Page interface here declares no
     * constants.
     */
    interface OmiyaFatScale{
        interface Page{

        }

        /**
         * Counts from 001 to 019 but has no 004037003. The sequence goes from 002 to 004.
         */
        interface Click{
            String ELEMENT_NO_004037001 = "004037001";//返回明细页
            String ELEMENT_NO_004037002 = "004037002";//序号选择
            String ELEMENT_NO_004037004 = "004037004";//当前日期
            String ELEMENT_NO_004037005 = "004037005";//左滑动
            String ELEMENT_NO_004037006 = "004037006";//右滑动
            String ELEMENT_NO_004037007 = "004037007";//水分-详情模式
            String ELEMENT_NO_004037008 = "004037008";//水分-区间模式
            String ELEMENT_NO_004037009 = "004037009";//脂肪-详情模式
            String ELEMENT_NO_004037010 = "004037010";//脂肪-区间模式
            String ELEMENT_NO_004037011 = "004037011";//体质-详情模式
            String ELEMENT_NO_004037012 = "004037012";//体质-区间模式
            String ELEMENT_NO_004037013 = "004037013";//返回秤首页
            String ELEMENT_NO_004037014 = "004037014";//个人信息
            String ELEMENT_NO_004037015 = "004037015";//修改头像
            String ELEMENT_NO_004037016 = "004037016";//昵称详情
            String ELEMENT_NO_004037017 = "004037017";//单位详情
            String ELEMENT_NO_004037018 = "004037018";//绑定秤
            String ELEMENT_NO_004037019 = "004037019";//添加秤

        }

    }


    /**
     * Takes middle triple 036 under prefix "004", just below the previous group's 037. A new
     * device group would need a triple other than 036, 037 and 038.
     */
    interface SenssunFatScale{
        interface Page{

        }

        /**
         * Counts 001 to 018 without gaps. Six metrics each have a detail-mode and a range-mode
         * entry, except the last metric, which has only detail mode.
         */
        interface Click{
            String ELEMENT_NO_004036001 = "004036001";//返回明细页
            String ELEMENT_NO_004036002 = "004036002";//序号选择
            String ELEMENT_NO_004036003 = "004036003";//当前日期
            String ELEMENT_NO_004036004 = "004036004";//左滑动
            String ELEMENT_NO_004036005 = "004036005";//右滑动
            String ELEMENT_NO_004036006 = "004036006";//体重-详情模式
            String ELEMENT_NO_004036007 = "004036007";//体重-区间模式
            String ELEMENT_NO_004036008 = "004036008";//体脂-详情模式
            String ELEMENT_NO_004036009 = "004036009";//体脂-区间模式
            String ELEMENT_NO_004036010 = "004036010";//内脏-详情模式
            String ELEMENT_NO_004036011 = "004036011";//内脏-区间模式
            String ELEMENT_NO_004036012 = "004036012";//肌肉-详情模式
            String ELEMENT_NO_004036013 = "004036013";//肌肉-区间模式
            String ELEMENT_NO_004036014 = "004036014";//墟位-详情模式
            String ELEMENT_NO_004036015 = "004036015";//个人信息
            String ELEMENT_NO_004036016 = "004036016";//修改头像
            String ELEMENT_NO_004036017 = "004036017";//B超详情
            String ELEMENT_NO_004036018 = "004036018";//相对同龄

        }

    }
    /**
     * Takes middle triple 038 under prefix "004", next to the two scale groups' 036 and 037. The
     * Page interface declares no constants.
     */
    interface BlinkRouter{
        interface Page{
        }
        /**
         * Counts 001 to 017 without gaps. Entries 016 and 017 carry the same label, so only the
         * value separates them.
         */
        interface Click{
            String ELEMENT_NO_004038001 = "004038001";//返回明细页
            String ELEMENT_NO_004038002 = "004038002";//信道选择
            String ELEMENT_NO_004038003 = "004038003";//设备添加/管理/删除
            String ELEMENT_NO_004038004 = "004038004";//儿童模式
            String ELEMENT_NO_004038005 = "004038005";//抗干扰模式
            String ELEMENT_NO_004038006 = "004038006";//退出智能模式
            String ELEMENT_NO_004038007 = "004038007";//智能路由
            String ELEMENT_NO_004038008 = "004038008";//穿墙男女
            String ELEMENT_NO_004038009 = "004038009";//客厅男女
            String ELEMENT_NO_004038010 = "004038010";//厨房男女
            String ELEMENT_NO_004038011 = "004038011";//卧室男女
            String ELEMENT_NO_004038012 = "004038012";//网络测速
            String ELEMENT_NO_004038013 = "004038013";//下载控制
            String ELEMENT_NO_004038014 = "004038014";//优先控制
            String ELEMENT_NO_004038015 = "004038015";//带宽控制
            String ELEMENT_NO_004038016 = "004038016";//管理
            String ELEMENT_NO_004038017 = "004038017";//管理
        }
    }
}
