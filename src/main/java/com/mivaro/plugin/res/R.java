package com.mivaro.plugin.res;

public final class R {
    
    private R() {
    }

    /**
     * 资源文件索引
     *
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int yx_baoquan_sn = 2131231819 ;
        public static final int yx_bizui_sn = 2131231820 ;
        public static final int yx_ciya_sn = 2131231821 ;
        public static final int yx_daku_sn = 2131231822 ;
        public static final int yx_deyi_sn = 2131231823 ;
        public static final int yx_fadai_sn = 2131231825 ;
        public static final int yx_fanu_sn = 2131231826 ;
        public static final int yx_fendou_sn = 2131231827 ;
        public static final int yx_ = 2131231817 ;
        public static final int yx_anu_sn = 2131231818 ;
        public static final int yx_emotion_del_normal = 2131231824 ;

        public static final int yx_g_aixin_sn = 2131231828 ;
        public static final int yx_g_baituo_sn = 2131231829 ;
        public static final int yx_g_bishi_sn = 2131231830 ;
        public static final int yx_g_bizui_sn = 2131231831 ;
        public static final int yx_g_chengzan_sn = 2131231832 ;
        public static final int yx_g_daji_sn = 2131231833 ;
        public static final int yx_g_daku_sn = 2131231834 ;
        public static final int yx_g_dangao_sn = 2131231835 ;
        public static final int yx_g_daxiao_sn = 2131231836 ;
        public static final int yx_g_emo_sn = 2131231837 ;
        public static final int yx_g_fankun_sn = 2131231838 ;
        public static final int yx_g_feiwen_sn = 2131231839 ;
        public static final int yx_g_fendou_sn = 2131231840 ;
        public static final int yx_g_fennu_sn = 2131231841 ;
        public static final int yx_g_ganbei_sn = 2131231842 ;
        public static final int yx_g_goushou_sn = 2131231843 ;
        public static final int yx_g_gouwuche_sn = 2131231844 ;
        public static final int yx_g_guilian_sn = 2131231845 ;
        public static final int yx_g_guzhang_sn = 2131231846 ;
        public static final int yx_g_haixiu_sn = 2131231847 ;
        public static final int yx_g_hanxiao_sn = 2131231848 ;
        public static final int yx_g_heixian_sn = 2131231849 ;
        public static final int yx_g_hongbao_sn = 2131231850 ;
        public static final int yx_g_huimie_sn = 2131231851 ;
        public static final int yx_g_huishou_sn = 2131231852 ;
        public static final int yx_g_huizhang_sn = 2131231853 ;
        public static final int yx_g_jizhang_sn = 2131231854 ;
        public static final int yx_g_kongju_sn = 2131231855 ;
        public static final int yx_g_koushui_sn = 2131231856 ;
        public static final int yx_g_lazhu_sn = 2131231857 ;
        public static final int yx_g_liwu_sn = 2131231858 ;
        public static final int yx_g_maohan_sn = 2131231859 ;
        public static final int yx_g_meiwei_sn = 2131231860 ;
        public static final int yx_g_mimang_sn = 2131231861 ;
        public static final int yx_g_nanguo_sn = 2131231862 ;
        public static final int yx_g_ok_sn = 2131231863 ;
        public static final int yx_g_outu_sn = 2131231864 ;
        public static final int yx_g_qingzhu_sn = 2131231865 ;
        public static final int yx_g_shangxin_sn = 2131231866 ;
        public static final int yx_g_shengbing_sn = 2131231867 ;
        public static final int yx_g_shengqi_sn = 2131231868 ;
        public static final int yx_g_shihua_sn = 2131231869 ;
        public static final int yx_g_shiluo_sn = 2131231870 ;
        public static final int yx_g_shuaiku_sn = 2131231871 ;
        public static final int yx_g_shuijiao_sn = 2131231872 ;
        public static final int yx_g_taiyang_sn = 2131231873 ;
        public static final int yx_g_weixiao_sn = 2131231874 ;
        public static final int yx_g_woquan_sn = 2131231875 ;
        public static final int yx_g_woshou_sn = 2131231876 ;
        public static final int yx_g_wuzui_sn = 2131231877 ;
        public static final int yx_g_xianhua_sn = 2131231878 ;
        public static final int yx_g_xiaoku_sn = 2131231879 ;
        public static final int yx_g_xuanyun_sn = 2131231880 ;
        public static final int yx_g_ye_sn = 2131231881 ;
        public static final int yx_g_yiwen_sn = 2131231882 ;
        public static final int yx_g_zaijian_sn = 2131231883 ;
        public static final int yx_g_zhaocai_sn = 2131231884 ;
        public static final int yx_g_zhishang_sn = 2131231885 ;
        public static final int yx_g_zhiyou_sn = 2131231886 ;
        public static final int yx_g_zhuanye_sn = 2131231887 ;
        public static final int yx_guzhang_sn = 2131231888 ;
        public static final int yx_haixiu_sn = 2131231889 ;
        public static final int yx_hanxiao_sn = 2131231890 ;
        public static final int yx_huaixiao_sn = 2131231891 ;
        public static final int yx_jingya_sn = 2131231893 ;
        public static final int yx_jiong_sn = 2131231894 ;
        public static final int yx_jiongkong_sn = 2131231895 ;
        public static final int yx_keai_sn = 2131231896 ;
        public static final int yx_ku_sn = 2131231897 ;
        public static final int yx_lenghan_sn = 2131231898 ;
        public static final int yx_liuhan_sn = 2131231899 ;
        public static final int yx_liulei_sn = 2131231900 ;
        public static final int yx_nanguo_sn = 2131231901 ;
        public static final int yx_ok_sn = 2131231902 ;
        public static final int yx_piezui_sn = 2131231903 ;
        public static final int yx_qiang_sn = 2131231904 ;
        public static final int yx_qinqin_sn = 2131231905 ;
        public static final int yx_s_aixin_sn = 2131231906 ;
        public static final int yx_s_baituo_sn = 2131231907 ;
        public static final int yx_s_bishi_sn = 2131231908 ;
        public static final int yx_s_bizui_sn = 2131231909 ;
        public static final int yx_s_chengzan_sn = 2131231910 ;
        public static final int yx_s_daji_sn = 2131231911 ;
        public static final int yx_s_daku_sn = 2131231912 ;
        public static final int yx_s_dangao_sn = 2131231913 ;
        public static final int yx_s_daxiao_sn = 2131231914 ;
        public static final int yx_s_emo_sn = 2131231915 ;
        public static final int yx_s_fankun_sn = 2131231916 ;
        public static final int yx_s_feiwen_sn = 2131231917 ;
        public static final int yx_s_fendou_sn = 2131231918 ;
        public static final int yx_s_fennu_sn = 2131231919 ;
        public static final int yx_s_ganbei_sn = 2131231920 ;
        public static final int yx_s_goushou_sn = 2131231921 ;
        public static final int yx_s_gouwuche_sn = 2131231922 ;
        public static final int yx_s_guilian_sn = 2131231923 ;
        public static final int yx_s_guzhang_sn = 2131231924 ;
        public static final int yx_s_haixiu_sn = 2131231925 ;
        public static final int yx_s_hanxiao_sn = 2131231926 ;
        public static final int yx_s_heixian_sn = 2131231927 ;
        public static final int yx_s_hongbao_sn = 2131231928 ;
        public static final int yx_s_huimie_sn = 2131231929 ;
        public static final int yx_s_huishou_sn = 2131231930 ;
        public static final int yx_s_huizhang_sn = 2131231931 ;
        public static final int yx_s_jizhang_sn = 2131231932 ;
        public static final int yx_s_kongju_sn = 2131231933 ;
        public static final int yx_s_koushui_sn = 2131231934 ;
        public static final int yx_s_lazhu_sn = 2131231935 ;
        public static final int yx_s_liwu_sn = 2131231936 ;
        public static final int yx_s_maohan_sn = 2131231937 ;
        public static final int yx_s_meiwei_sn = 2131231938 ;
        public static final int yx_s_mimang_sn = 2131231939 ;
        public static final int yx_s_nanguo_sn = 2131231940 ;
        public static final int yx_s_ok_sn = 2131231941 ;
        public static final int yx_s_outu_sn = 2131231942 ;
        public static final int yx_s_qingzhu_sn = 2131231943 ;
        public static final int yx_s_shangxin_sn = 2131231944 ;
        public static final int yx_s_shengbing_sn = 2131231945 ;
        public static final int yx_s_shengqi_sn = 2131231946 ;
        public static final int yx_s_shihua_sn = 2131231947 ;
        public static final int yx_s_shiluo_sn = 2131231948 ;
        public static final int yx_s_shuaiku_sn = 2131231949 ;
        public static final int yx_s_shuijiao_sn = 2131231950 ;
        public static final int yx_s_taiyang_sn = 2131231951 ;
        public static final int yx_s_weixiao_sn = 2131231952 ;
        public static final int yx_s_woquan_sn = 2131231953 ;
        public static final int yx_s_woshou_sn = 2131231954 ;
        public static final int yx_s_wuzui_sn = 2131231955 ;
        public static final int yx_s_xianhua_sn = 2131231956 ;
        public static final int yx_s_xiaoku_sn = 2131231957 ;
        public static final int yx_s_xuanyun_sn = 2131231958 ;
        public static final int yx_s_ye_sn = 2131231959 ;
        public static final int yx_s_yiwen_sn = 2131231960 ;
        public static final int yx_s_zaijian_sn = 2131231961 ;
        public static final int yx_s_zhaocai_sn = 2131231962 ;
        public static final int yx_s_zhishang_sn = 2131231963 ;
        public static final int yx_s_zhiyou_sn = 2131231964 ;
        public static final int yx_s_zhuanye_sn = 2131231965 ;
        public static final int yx_se_sn = 2131231966 ;
        public static final int yx_shengli_sn = 2131231967 ;
        public static final int yx_shuijiao_sn = 2131231968 ;
        public static final int yx_tiaopi_sn = 2131231969 ;
        public static final int yx_touxiao_sn = 2131231970 ;
        public static final int yx_weiqu_sn = 2131231971 ;
        public static final int yx_weixiao_sn = 2131231972 ;
        public static final int yx_woshou_sn = 2131231973 ;
        public static final int yx_xu_sn = 2131231974 ;
        public static final int yx_yiwen_sn = 2131231975 ;
        public static final int yx_youhengheng_sn = 2131231976 ;
        public static final int yx_yun_sn = 2131231977 ;
        public static final int yx_zaijian_sn = 2131231978 ;
        public static final int yx_zhuakuang_sn = 2131231979 ;
        public static final int yx_zuohengheng_sn = 2131231980 ;
        public static final int zaijian_sn = 2131231981 ;
        public static final int zhuakuang_sn = 2131231982 ;
        public static final int zuohengheng_sn = 2131231983 ;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131689603 ;
    }
}
