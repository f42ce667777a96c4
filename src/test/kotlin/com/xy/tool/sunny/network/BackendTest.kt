/*
 * Runs each backend call the app makes, for weather, feedback, agreement links and version config,
 * through its view models, RetrofitClientQstq and RemoteDataSource against a BackendServer started
 * on port 0 for each test. The server's address is published as the system property sunny.api.base
 * before each test and removed after it. View models are resolved from Koin's global context, and
 * their LiveData is polled until a value arrives. The last test shows that both an error code in
 * the envelope and an unreachable server come back as ResultData.Error.
 */
package com.xy.tool.sunny.network

import com.xy.tool.sunny.AppTest
import androidx.lifecycle.LiveData
import app.aqi.view.VersionUtils
import app.repository.remote.RemoteDataSource
import com.google.gson.Gson
import com.xy.tool.sunny.api.RetrofitClientQstq
import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.bean.UpdateInfoBean
import com.xy.tool.sunny.bean.UpdateRequest
import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.bean.weather.Weather
import com.xy.tool.sunny.vm.FeedbackViewModel
import com.xy.tool.sunny.vm.WeatherViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import standin.BackendServer
import java.time.LocalDate

/** Each backend job through the app's own client, repositories and view models against the stand-in. */
class BackendTest : AppTest() {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // The second argument is the version the server reports in its version config, which
        // agreementLinksAndVersionConfig reads back as "9.9.9".
        server = BackendServer.start(0, "9.9.9")
        System.setProperty("sunny.api.base", server.baseUrl())
    }

    @After
    fun tearDown() {
        // System properties are global to the JVM, so clearing this one stops later tests from
        // being handed the address of a server that is already stopped.
        System.clearProperty("sunny.api.base")
        server.stop()
    }

    /**
     * A null value keeps the wait going, so the !! only runs once the LiveData holds a value.
     */
    private fun <T> await(live: LiveData<T>): T {
        waitFor("the answer") { live.value != null }
        return live.value!!
    }

    private fun weatherOf(province: String, city: String, area: String): Weather {
        // The form map carries the province, city and area that select the place. Both maps are
        // passed as mutable maps with nullable values.
        val vm = GlobalContext.get().get<WeatherViewModel>()
        vm.getWeatherInfo(
            mutableMapOf<String, Any?>("Content-Type" to "application/x-www-form-urlencoded"),
            mutableMapOf<String, Any?>("province" to province, "city" to city, "area" to area)
        )
        return await(vm.resultLiveData) as Weather
    }

    @Test
    fun weatherIsForThePlaceAsked() {
        val beijing = weatherOf("北京市", "北京市", "东城区")
        val guangzhou = weatherOf("广东省", "广州市", "天河区")
        assertEquals("moji", beijing.weatherProvider)
        val days = beijing.mojiData!!.forecast!!
        assertTrue(days.size >= 15)
        // The forecast is sorted by its elements' natural order, and the first day must be today
        // in ISO form, the format that LocalDate.toString produces.
        assertEquals(LocalDate.now().toString(), days.sorted()[0].predictDate)
        assertTrue(beijing.mojiData!!.liveIndex!!.values.flatten().any { it.code == 21 })
        // The daily temperatures and the humidity must differ between the two places, which shows
        // the answer depends on the request rather than being one fixed reply.
        assertNotEquals(days.map { it.tempDay }, guangzhou.mojiData!!.forecast!!.map { it.tempDay })
        assertNotEquals(beijing.mojiData!!.condition!!.humidity, guangzhou.mojiData!!.condition!!.humidity)
    }

    @Test
    fun feedbackIsReceived() {
        val vm = GlobalContext.get().get<FeedbackViewModel>()
        vm.submitFeedback(FeedbackBean().apply {
            appSource = "qstq"; content = "定位不准"; contactInformation = "13800000000"; feedbackType = 3
        })
        assertEquals("提交成功", await(vm.resultLiveData()))
        // single() also fails if the server recorded more or fewer than one feedback, so the view
        // model must post exactly once.
        assertEquals("定位不准", server.feedbacks().single()["content"])
    }

    @Test
    fun agreementLinksAndVersionConfig() = runBlocking {
        val links = RetrofitClientQstq(1).getService().getAgreementConfig().apiData()!!
        // The four protocol types must come back in this order. links[0] is then fetched with a
        // plain OkHttp client, outside the app's own stack, to check the page behind it.
        assertEquals(listOf(1, 2, 7, 8), links.map { it.protocolType })
        val page = OkHttpClient().newCall(Request.Builder().url(links[0].protocolUrl!!).build()).execute()
        assertTrue(page.body!!.string().contains("隐私政策"))

        val update = RetrofitClientQstq(1).service.getUpdate(UpdateRequest().apply {
            appSource = "qstq"; channelName = "test"; configKey = "version_message_info"
        }).apiData()!!
        assertEquals(1, update.status)
        // configValue is itself a JSON string, so it is parsed a second time into UpdateInfoBean.
        val info = Gson().fromJson(update.configValue, UpdateInfoBean::class.java)
        assertEquals("9.9.9", info.versionId)
        // The server was started with 9.9.9, which must count as newer than 1.0.0.
        assertTrue(VersionUtils.isNewerVersion("1.0.0", info.versionId))
    }

    @Test
    fun failuresBecomeErrors() = runBlocking {
        // A non-200 code in the envelope
        val refused = RemoteDataSource().feedback(FeedbackBean().apply { content = " " })
        assertTrue((refused as ResultData.Error).exception.message!!.contains("反馈内容不能为空"))
        // No server at all
        server.stop()
        assertTrue(RemoteDataSource().getWeatherInfo(emptyMap(), mapOf("city" to "北京市")) is ResultData.Error)
    }
}
